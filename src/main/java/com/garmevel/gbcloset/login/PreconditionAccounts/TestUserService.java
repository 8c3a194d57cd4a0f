/*
 * Requests a prepared test account from a precondition endpoint and puts the returned credentials
 * into the given email and password fields. Each public method builds a UserDataStamp from its
 * arguments, serializes it to JSON, and posts it, with authentication disabled, to the configured
 * precondition base URL joined with "/precondition.json". The reply arrives later in a listener.
 * On SUCCESS the listener writes the account's email and password into the two EditText fields
 * held since construction; on any other status it only logs. With no connectivity no request is
 * sent, and a no-network toast is shown instead.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBObjectMapper;

import java.util.List;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

class TestUserService {
    /**
     * Every request in this class appends this to GBEndpointConfig.getPreconditionUrl().
     */
    private static final String URL_PRECONDITION_RESOURCE = "/precondition.json";
    private static final String URL_RETIREGARMENTS_RESOURCE = "/retiregarments.json";
    /**
     * Used for the connectivity check. When offline it is cast to GBActivity to show a toast, so
     * it must be a GBActivity instance.
     */
    private Context mContext;

    /**
     * Written only from the download callbacks, after the request completes, never during the call
     * that sends it.
     */
    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    public TestUserService(Context context, EditText emailEditText, EditText passwordEditText) {
        mContext = context;
        mEmailEditText = emailEditText;
        mPasswordEditText = passwordEditText;
    }

    /**
     * Sends user state, closet state and tags. Reward activities are set only when non-null. Delay
     * time, feedback and shipment state are never set, so they stay at 0 or null in the stamp.
     */
    public void getUserWithClosetAndTags(String userState, ClosetState closetState, List<String> tags, List<String> rewardActivities) {

        UserDataStamp data = new UserDataStamp();
        data.setUserState(userState);
        data.setClosetState(closetState);
        data.setTags(tags);
        if (rewardActivities != null) {
            data.setRewardActivities(rewardActivities);
        }

        // The stamp is built before the connectivity check, so offline it is simply discarded.
        if (NetworkService.getConnectivityInfo().isConnected(mContext)) {
            String json = GBObjectMapper.toJson(data);
            GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getPreconditionUrl() + URL_PRECONDITION_RESOURCE);
            request.setContentType("application/json");
            request.setType(GBHttpClient.GBRequestType.POST);
            request.setPostData(json);
            request.disableAuthentication();
            // The class passed as the last argument is the type the callback casts obj to on
            // success.
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                    // Only SUCCESS changes the fields; any other status leaves whatever the user
                    // typed.
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        PreconditionAccountResponse responsedata = (PreconditionAccountResponse) obj;
                        // On success the response must carry user info, because getUserInfo() is
                        // dereferenced without a check.
                        mEmailEditText.setText(responsedata.getUserInfo().getEmail());
                        mPasswordEditText.setText(responsedata.getUserInfo().getPassword());
                    } else {
                        Log.e("TestUserService", "onDownloaded: Error Occured");
                    }

                }

            }, PreconditionAccountResponse.class);
        } else {
            ((GBActivity) mContext).showToast(ToastMessageTypes.NO_NETWORK);
        }

    }

    /**
     * Full form. Reward activities, delay time and feedback are always set, while shipment state
     * is set only when non-null. Since a new stamp's lists start null, passing null for any list
     * gives the same stamp either way.
     */
    public void getUser(String userState, ClosetState closetState, List<String> tags, List<String> rewardActivities, long rewardActivityDelayTime,
            List<ShipmentSet> shipmentState, List<FeedbackDataObject> feedback) {

        UserDataStamp data = new UserDataStamp();
        data.setUserState(userState);
        data.setClosetState(closetState);
        data.setTags(tags);
        data.setRewardActivities(rewardActivities);
        data.setRewardActivityDelayTime(rewardActivityDelayTime);
        data.setFeedback(feedback);

        if (shipmentState != null) {
            data.setShipmentState(shipmentState);
        }

        if (NetworkService.getConnectivityInfo().isConnected(mContext)) {
            String json = GBObjectMapper.toJson(data);
            GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getPreconditionUrl() + URL_PRECONDITION_RESOURCE);
            request.setContentType("application/json");
            request.setType(GBHttpClient.GBRequestType.POST);
            request.disableAuthentication();
            request.setPostData(json);

            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        PreconditionAccountResponse responsedata = (PreconditionAccountResponse) obj;
                        mEmailEditText.setText(responsedata.getUserInfo().getEmail());
                        mPasswordEditText.setText(responsedata.getUserInfo().getPassword());
                    } else {
                        Log.e("TestUserService", "onDownloaded: Error Occured");
                    }

                }

            }, PreconditionAccountResponse.class);
        } else {
            ((GBActivity) mContext).showToast(ToastMessageTypes.NO_NETWORK);
        }

    }

    /**
     * Minimal form that sets only the user state. Closet state, tags and the lists stay null, and
     * delay time stays 0.
     */
    public void getUser(String userState) {

        UserDataStamp data = new UserDataStamp();
        data.setUserState(userState);

        if (NetworkService.getConnectivityInfo().isConnected(mContext)) {
            String json = GBObjectMapper.toJson(data);
            GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getPreconditionUrl() + URL_PRECONDITION_RESOURCE);
            request.setContentType("application/json");
            request.setType(GBHttpClient.GBRequestType.POST);
            request.disableAuthentication();
            request.setPostData(json);

            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        PreconditionAccountResponse responsedata = (PreconditionAccountResponse) obj;
                        mEmailEditText.setText(responsedata.getUserInfo().getEmail());
                        mPasswordEditText.setText(responsedata.getUserInfo().getPassword());
                    } else {
                        Log.e("TestUserService", "onDownloaded: Error Occured");
                    }

                }

            }, PreconditionAccountResponse.class);
        } else {
            ((GBActivity) mContext).showToast(ToastMessageTypes.NO_NETWORK);
        }

    }

}

/*
 * Turns a rating-prompt choice into an asynchronous JSON POST and, once it returns, opens the
 * store and records an analytics event. Each click handler fills the label template with its
 * action word and the activity tag, then calls sendUserAppReviewInfo, which builds the body
 * through setPostRequest, puts the device UUID into the endpoint and hands the request to the
 * shared downloader. The view given to the constructor is used only from the callback, to launch
 * the store.
 */
package com.garmevel.gbcloset.common.appreviewdialog;

import com.garmevel.gbcloset.BuildConfig;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.Status;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;

import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class AppReviewPresenter implements IAppReviewContract.Presenter {
    private static final String USER_APP_REVIEW_ACTION_YES = "yes";
    private static final String USER_APP_REVIEW_ACTION_LATER = "later";
    private static final String USER_APP_REVIEW_ACTION_NO = "no";
    GBLogger LOG = new GBLogger(this.getClass().getSimpleName());
    private IAppReviewContract.View appReviewDialog;
    /**
     * Template for the analytics label; onRateNowClick("ttb") turns it into "User input = yes,
     * UserActivity = ttb".
     */
    private String mAppRatingShownGAEventCustomEventLabel = "User input = {user_input}, UserActivity = {user_activity}";

    public AppReviewPresenter(IAppReviewContract.View appReviewDialog) {
        this.appReviewDialog = appReviewDialog;
    }

    private void sendUserAppReviewInfo(final String userAction, final String userActivity, final String customLabel) {
        String url, postDataUserAppAction = "";
        try {
            // If building the body throws JSONException, the catch below prints it and no request
            // is sent.
            postDataUserAppAction = setPostRequest(userAction, userActivity);
            url = GBEndpointConfig.getAppReviewPostUserActivityUrl().replace("{uuid}", GBAppConfig.getUUID());
            GBNetworkRequest request = new GBNetworkRequest(url);
            request.setType(GBHttpClient.GBRequestType.POST);
            request.setPostData(postDataUserAppAction);
            request.setContentType("application/json");
            // The request carries the JSON body plus a cluster=app.android parameter, the same app
            // type written into the body.
            request.addParameter("cluster", "app.android");
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes httpStatusCode, Object response) {
                    // Read as a Status because Status.class is passed as the expected response
                    // type below.
                    Status status = (Status) response;
                    // Only a successful transport result leads anywhere: both status-code branches
                    // open the store for "yes" and then push the analytics event, while any other
                    // result is just logged, so neither happens.
                    if (httpStatusCode == GBDownloaderStatusCodes.SUCCESS) {
                        if (status.getStatusCode() == 0) {
                            LOG.debug("User action Response for App Rating successfully posted to UPS");
                            if (userAction.equals(USER_APP_REVIEW_ACTION_YES)) {
                                appReviewDialog.launchAppStorePanel();
                            }
                        } else {
                            LOG.debug("Error while posting User action Response for App Rating to UPS");
                            if (userAction.equals(USER_APP_REVIEW_ACTION_YES)) {
                                appReviewDialog.launchAppStorePanel();
                            }
                        }
                        // AppRatingShown GA Event
                        GBGoogleAnalytics.pushCustomEvent(
                                "AppRatingPopup",
                                "AppRatingPopup",
                                "PopUpShown",
                                customLabel
                        );
                    } else {
                        LOG.debug("Error while making network call for posting User action Response for App Rating to UPS");
                    }
                }
            }, Status.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRateNowClick(String userActivity) {
        sendUserAppReviewInfo(USER_APP_REVIEW_ACTION_YES, userActivity,
                mAppRatingShownGAEventCustomEventLabel.replace("{user_input}", USER_APP_REVIEW_ACTION_YES)
                        .replace("{user_activity}", userActivity));
    }

    @Override
    public void onRemindMeLaterClick(String userActivity) {
        sendUserAppReviewInfo(USER_APP_REVIEW_ACTION_LATER, userActivity,
                mAppRatingShownGAEventCustomEventLabel.replace("{user_input}", USER_APP_REVIEW_ACTION_LATER)
                        .replace("{user_activity}", userActivity));
    }

    /**
     * Posts "no"; the store never opens for it, since only "yes" launches it.
     */
    @Override
    public void onNotInterestedClick(String userActivity) {
        sendUserAppReviewInfo(USER_APP_REVIEW_ACTION_NO, userActivity,
                mAppRatingShownGAEventCustomEventLabel.replace("{user_input}", USER_APP_REVIEW_ACTION_NO)
                        .replace("{user_activity}", userActivity));
    }

    /**
     * Builds the POST body, e.g. {"userAction":"later","userActivity":"pfh","appVersion":<version
     * code as a string>,"appType":"app.android"}.
     */
    private String setPostRequest(String userAppAction, String userAppActivity) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userAction", userAppAction);
        jsonObject.put("userActivity", userAppActivity);
        jsonObject.put("appVersion", String.valueOf(BuildConfig.VERSION_CODE));
        jsonObject.put("appType", "app.android");
        return jsonObject.toString();
    }
}

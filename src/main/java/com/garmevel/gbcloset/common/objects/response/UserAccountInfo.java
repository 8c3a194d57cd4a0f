package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Subscription details for a user. The same class also issues the request and holds the listeners
 * waiting for its result.
 */
public class UserAccountInfo implements Serializable {

    private static GBLogger LOG = new GBLogger(UserAccountInfo.class);

    @SerializedName("subscriptionInfo")
    private UserSubscriptionInfo userSubscriptionInfo;

    public UserSubscriptionInfo getUserSubscriptionInfo() {
        return userSubscriptionInfo;
    }

    /**
     * Keyed by class, so each class has at most one listener and adding another replaces it. The
     * concurrent map lets entries be removed while its key set is being iterated without
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<Class, UserAccountInfo.IUserAccountInfoListener> mListeners = new ConcurrentHashMap<>();

    public void addListener(Class c, UserAccountInfo.IUserAccountInfoListener listener) {
        mListeners.put(c, listener);
    }


    public interface IUserAccountInfoListener {
        void onFetchedUserAccountInfo(GBDownloaderStatusCodes status, UserAccountInfo response);
    }

    /**
     * Fetches the current user's subscription info; each registered listener is notified once and then removed.
     */
    public void getUserAccountInfo() {
        getUserAccountInfo(GBAppConfig.getUUID());
    }

    /**
     * Fetches the subscription info of the given user; each registered listener is notified once and then removed.
     */
    public void getUserAccountInfo(String userUUID) {

        // The path uses the given UUID while the "uuid" parameter is still the current app user's.
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(GBEndpointConfig.getUserSubscriptionInfoURL().replace("{UUID}", userUUID));
        gbNetworkRequest.addParameter("uuid", GBAppConfig.getUUID());

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object response) {
                // Listeners get the parsed body only on SUCCESS with a UserAccountInfo body. On any
                // other outcome they are notified with a failure status and a null response.
                UserAccountInfo result = null;
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    if (response instanceof UserAccountInfo) {
                        result = (UserAccountInfo) response;
                    } else {
                        status = GBDownloaderStatusCodes.ERROR;
                    }
                }
                // Listeners registered on this instance are notified, not those of the
                // parsed result. Each is removed after its call, so it fires once per
                // registration.
                for (Class c : mListeners.keySet()) {
                    IUserAccountInfoListener listener = mListeners.get(c);
                    listener.onFetchedUserAccountInfo(status, result);
                    mListeners.remove(c);
                }
            }
        }, UserAccountInfo.class);
    }
}

package com.garmevel.gbcloset.home.utils;

import android.content.Context;
import android.os.Build;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Static methods for android app upgrade dialogs and update blocker.
 */
public class AppUpgradeInfoUtils {
    @SuppressWarnings("unused")
    private static final GBLogger LOG = new GBLogger(AppUpgradeInfoUtils.class);

    public static final String ACTION_TYPE_REMIND_LATER = "remind_upgrade";
    public static final String ACTION_TYPE_FORCE_UPGRADE = "force_upgrade";
    public static final String ACTION_TYPE_NONE = "none";

    /**
     * Creates request to get app upgrade information.
     *
     * @param context
     *            context
     * @return request object
     */
    public static GBNetworkRequest generateAppUpgradeInfoRequest(Context context) {
        // Builds a GET request whose query carries the device UUID, platform, cluster, package
        // name, OS release and app version. Every parameter name comes from a string resource.
        GBNetworkRequest request = new GBNetworkRequest();
        String url = GBEndpointConfig.getAppUpgradeInfoURL();

        request.setType(GBHttpClient.GBRequestType.GET);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(context.getResources().getString(R.string.parameter_uuid), GBAppConfig.getUUID());
        map.put(context.getResources().getString(R.string.parameter_platform), "android");
        map.put(context.getResources().getString(R.string.parameter_cluster), "app.android");
        map.put(context.getResources().getString(R.string.parameter_appid), context.getPackageName());
        map.put(context.getResources().getString(R.string.parameter_osVersion), String.valueOf(Build.VERSION.RELEASE));
        map.put(context.getResources().getString(R.string.parameter_appVersion), String.valueOf(30405));

        // If encoding fails, the query stays empty and the request goes to the bare endpoint URL.
        String queryString = "";
        try {
            queryString = request.getPOSTQuery(map);
        } catch (UnsupportedEncodingException e) {
        }

        // The query is appended directly, and no separator is added here.
        request.setBaseUrl(url + queryString);

        return request;
    }

    /**
     * @param title
     *            title obtained from server
     * @param context
     *            context, used to get defaults
     * @return returns title for notification
     */
    public static String getFormattedTitle(String title, Context context) {
        // Only the first character is capitalised and the rest stays as sent, so "new version"
        // becomes "New version". A null or empty title falls back to the default resource.
        if (null != title && !title.isEmpty()) {
            return title.substring(0, 1).toUpperCase() + title.substring(1);
        } else {
            return context.getResources().getString(R.string.upgrade_notify_title_default);
        }
    }

    /**
     * @param message
     *            message obtained from server
     * @param context
     *            context, used to get defaults
     * @return returns message for notification
     */
    public static String getFormattedMessage(String message, Context context) {
        // Same rules as getFormattedTitle: null or an empty string falls back to the default
        // message.
        if (null != message && !message.isEmpty()) {
            return message.substring(0, 1).toUpperCase() + message.substring(1);
        } else {
            return context.getResources().getString(R.string.upgrade_notify_message_default);
        }
    }

    /**
     * @param eventPrefix
     *            label sent with the event
     */
    public static void sendGAEventOnClickAppBlockerUpdateButton(String eventPrefix) {
        // The first two arguments are both the screen name, the third names the tap, and
        // eventPrefix is passed last.
        GBGoogleAnalytics.pushCustomEvent("Upgrade Block Screen", "Upgrade Block Screen", "TapUpdate",
                        eventPrefix);
    }

    /**
     * @param eventPrefix
     *            label sent with the event
     */
    public static void sendGAEventOnAppBlockerScreenShown(String eventPrefix) {
        // Sent when the blocker screen is shown rather than tapped, under the same screen name as
        // the update tap.
        GBGoogleAnalytics.pushCustomEvent("Upgrade Block Screen", "Upgrade Block Screen", "AppBlockForUpgrade",
                        eventPrefix);
    }

    /**
     * @param eventPrefix
     *            label sent with the event
     */
    public static void sendGAEventOnClickDialogUpdateButton(String eventPrefix) {
        // The dialog events share one screen name and differ only in the tap name.
        GBGoogleAnalytics.pushCustomEvent("Upgrade Notification", "Upgrade Notification", "TapUpdate",
                        eventPrefix);
    }

    /**
     * @param eventPrefix
     *            label sent with the event
     */
    public static void sendGAEventOnClickDialogCancelButton(String eventPrefix) {
        GBGoogleAnalytics.pushCustomEvent("Upgrade Notification", "Upgrade Notification", "TapCancel",
                        eventPrefix);
    }

    /**
     * @param eventPrefix
     *            label sent with the event
     */
    public static void sendGAEventOnClickDialogRemindButton(String eventPrefix) {
        GBGoogleAnalytics.pushCustomEvent("Upgrade Notification", "Upgrade Notification", "TapRemindLater", eventPrefix);
    }
}

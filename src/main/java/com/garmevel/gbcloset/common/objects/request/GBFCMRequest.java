/*
 * Builds the JSON body that reports a device's FCM token along with a lifecycle event, and Gson
 * writes it under the keys given in the SerializedName annotations. Fixed identity fields keep
 * their literal defaults. The single constructor fills in the event label, the token, the current
 * time zone and the notification preference when the request is built.
 */
package com.garmevel.gbcloset.common.objects.request;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.utils.GBAppConfig;

import java.util.TimeZone;

/**
 * @name GBFCMRequest
 * @description FCM Request parameter class.
 */

public class GBFCMRequest {

    /**
     * Field initializers run before the constructor body, so the UUID is read from GBAppConfig
     * once, at construction.
     */
    @SerializedName("userUuid")
    private String mUserUuid = GBAppConfig.getUUID();

    @SerializedName("fcmDeviceToken")
    private String mFcmDeviceToken;

    /**
     * Nothing here assigns this field or mGcmSenderId, and while they are null Gson's default
     * settings leave both keys out of the output.
     */
    @SerializedName("deviceToken")
    private String mDeviceToken;

    @SerializedName("timeZone")
    private String mTimeZone;

    @SerializedName("notificationFlag")
    private boolean mNotificationFlag = true;

    @SerializedName("badge")
    private int mBadge = 0;

    @SerializedName("fcmAppName")
    private String mFcmAppName = "com.garmevel.gbcloset";

    @SerializedName("fcmSdkVersion")
    private String mFcmSdkVersion = "10.0.1";

    @SerializedName("eventType")
    private String mEventType = "Registered";

    @SerializedName("deviceType")
    private String mDeviceType = "android";

    @SerializedName("pushType")
    private String mPushType = "fcm";

    @SerializedName("gcmSenderId")
    private String mGcmSenderId;

    @SerializedName("gbAppName")
    private String mGbAppName = "com.garmevel.gbcloset";

    @SerializedName("gbAppVersion")
    private String mGbAppVersion = "3.4.5";

    @SerializedName("appIdentifier")
    private String mAppIdentifier = "com.garmevel.gbcloset";

    /**
     * eventType must be non-null because getLabel is called on it, and the defaults of mEventType
     * and mNotificationFlag are always overwritten here.
     */
    public GBFCMRequest(FCM_Event_Type eventType, String fcmDeviceToken) {
        mEventType = eventType.getLabel();
        mFcmDeviceToken = fcmDeviceToken;
        mTimeZone = TimeZone.getDefault().getID();
        mNotificationFlag = GBAppConfig.showPushNotifications();
    }

    public enum FCM_Event_Type {
        Unknown,
        Registered,
        Login,
        Logout,
        AppLoad,
        UnRegistered;

        /**
         * Each constant maps to the text of its own name, so Login gives "Login", while Unknown
         * reaches the default branch and gives "Unknown".
         */
        public String getLabel() {
            switch (this) {
                case Registered:
                    return "Registered";
                case Login:
                    return "Login";
                case Logout:
                    return "Logout";
                case AppLoad:
                    return "AppLoad";
                case UnRegistered:
                    return "UnRegistered";
                default:
                    return "Unknown";
            }
        }
    }
}

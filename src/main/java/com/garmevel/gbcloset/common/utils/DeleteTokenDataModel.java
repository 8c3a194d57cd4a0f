/*
 * Holds the JSON reply to a delete-platform-token request as plain Java objects that Gson fills
 * through the @SerializedName keys. The outer object pairs a Status block with an FcmDeviceData
 * block describing a device registration. Each block is a nested static class with its own getters
 * and setters. Gson writes the fields directly, so the setters matter only to code that builds or
 * edits a model by hand.
 */
package com.garmevel.gbcloset.common.utils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
* Model for the response a successful delete platform token call return
*/
public class DeleteTokenDataModel {

    /**
     * Stays null when the reply has no "status" key, and getStatus() then returns null.
     */
    @SerializedName("status")
    private Status status;
    /**
     * Parsed with FcmDeviceData's own keys; null if the key is absent or holds JSON null.
     */
    @SerializedName("fcmDeviceData")
    private FcmDeviceData fcmDeviceData;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public FcmDeviceData getFcmDeviceData() {
        return fcmDeviceData;
    }

    public void setFcmDeviceData(FcmDeviceData fcmDeviceData) {
        this.fcmDeviceData = fcmDeviceData;
    }

    /**
     * Result block carrying a text message and a numeric code; nothing here checks or interprets
     * either value.
     */
    public static class Status {
        @SerializedName("message")
        private String message;

        /**
         * A primitive, so a missing "code" key leaves it at 0, which cannot be told apart from a
         * real code of 0.
         */
        @SerializedName("code")
        private int code;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Device registration record returned in the reply; every String field is null when its key is
     * missing from the JSON.
     */
    public static class FcmDeviceData {
        @SerializedName("id")
        private int id;

        @SerializedName("userUuid")
        private String userUuid;

        @SerializedName("deviceToken")
        private String deviceToken;

        /**
         * Mapped separately from deviceToken, so one can hold a value while the other is null.
         */
        @SerializedName("fcmDeviceToken")
        private String fcmDeviceToken;

        @SerializedName("fcmAppName")
        private String fcmAppName;

        @SerializedName("fcmSdkVersion")
        private String fcmSdkVersion;

        @SerializedName("deviceType")
        private String deviceType;

        @SerializedName("pushType")
        private String pushType;

        @SerializedName("gcmSenderId")
        private String gcmSenderId;

        @SerializedName("gbAppName")
        private String gbAppName;

        @SerializedName("gbAppVersion")
        private String gbAppVersion;

        @SerializedName("appIdentifier")
        private String appIdentifier;

        @SerializedName("timeZone")
        private String timeZone;

        /**
         * Primitive boolean, so a missing key reads as false.
         */
        @SerializedName("notificationFlag")
        private boolean notificationFlag;

        /**
         * A missing "badge" key yields 0, the same as an explicit 0.
         */
        @SerializedName("badge")
        private int badge;

        @SerializedName("eventType")
        private String eventType;

        @SerializedName("installationStatus")
        private String installationStatus;

        @SerializedName("fcmTokenData")
        private String fcmTokenData;

        /**
         * Gson parses createdAt and updatedAt with the date format of the Gson instance in use,
         * and a date string in another format makes parsing throw rather than leaving the field
         * null.
         */
        @SerializedName("createdAt")
        private Date createdAt;

        /**
         * Follows the same parsing rule as createdAt.
         */
        @SerializedName("updatedAt")
        private Date updatedAt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public String getFcmDeviceToken() {
            return fcmDeviceToken;
        }

        public void setFcmDeviceToken(String fcmDeviceToken) {
            this.fcmDeviceToken = fcmDeviceToken;
        }

        public String getFcmAppName() {
            return fcmAppName;
        }

        public void setFcmAppName(String fcmAppName) {
            this.fcmAppName = fcmAppName;
        }

        public String getFcmSdkVersion() {
            return fcmSdkVersion;
        }

        public void setFcmSdkVersion(String fcmSdkVersion) {
            this.fcmSdkVersion = fcmSdkVersion;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getPushType() {
            return pushType;
        }

        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public String getGcmSenderId() {
            return gcmSenderId;
        }

        public void setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
        }

        public String getGbAppName() {
            return gbAppName;
        }

        public void setGbAppName(String gbAppName) {
            this.gbAppName = gbAppName;
        }

        public String getGbAppVersion() {
            return gbAppVersion;
        }

        public void setGbAppVersion(String gbAppVersion) {
            this.gbAppVersion = gbAppVersion;
        }

        public String getAppIdentifier() {
            return appIdentifier;
        }

        public void setAppIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Named with get rather than is; Gson reads the field itself, so the accessor name has no
         * effect on parsing.
         */
        public boolean getNotificationFlag() {
            return notificationFlag;
        }

        public void setNotificationFlag(boolean notificationFlag) {
            this.notificationFlag = notificationFlag;
        }

        public int getBadge() {
            return badge;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getInstallationStatus() {
            return installationStatus;
        }

        public void setInstallationStatus(String installationStatus) {
            this.installationStatus = installationStatus;
        }

        public String getFcmTokenData() {
            return fcmTokenData;
        }

        public void setFcmTokenData(String fcmTokenData) {
            this.fcmTokenData = fcmTokenData;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public Date getUpdatedAt() {
            return updatedAt;
        }

        /**
         * Stores the given Date reference as is, so later changes to that Date object show through
         * getUpdatedAt().
         */
        public void setUpdatedAt(Date updatedAt) {
            this.updatedAt = updatedAt;
        }
    }
}

/*
 * Holds an app-upgrade response parsed by Gson: a status, the platform, OS, app id and app version
 * it refers to, and a Rule carrying a title, message, action and a minimum interval in hours. Only
 * getters are exposed, so instances are filled by deserialization.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpgradeInfo {

    @SerializedName("status")
    private Status status;

    /**
     * Null when the response has no "rule" key, so callers must check it before reading from it.
     */
    @SerializedName("rule")
    private Rule rule;

    @SerializedName("platform")
    private String platform;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("appId")
    private String appId;

    @SerializedName("appVersion")
    private String appVersion;

    public Status getStatus() {
        return status;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Rule getRule() {
        return rule;
    }

    public class Rule implements Serializable{

        /**
         * Gson leaves this at 0 when the key is absent, so a missing value and an explicit 0 look
         * the same.
         */
        @SerializedName("minIntervalHours")
        private int minIntervalHours;

        @SerializedName("message")
        private String message;

        @SerializedName("title")
        private String title;

        @SerializedName("action")
        private String action;

        public String getAction() {
            return action;
        }

        public int getMinIntervalHours() {
            return minIntervalHours;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

    }
}

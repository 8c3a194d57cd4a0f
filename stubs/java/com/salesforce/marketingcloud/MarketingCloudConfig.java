// Stand-in for the Salesforce Marketing Cloud SDK's MarketingCloudConfig: the settings given to
// MarketingCloudSdk.init. The stand-in only keeps them.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public class MarketingCloudConfig {

    private final Builder builder;

    private MarketingCloudConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String applicationId;
        private String accessToken;
        private String senderId;
        private String serverUrl;
        private String mid;
        private boolean delayRegistrationUntilContactKeyIsSet;
        private boolean analyticsEnabled;
        private boolean piAnalyticsEnabled;
        private boolean inboxEnabled;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            this.delayRegistrationUntilContactKeyIsSet = delay;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            this.analyticsEnabled = enabled;
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean enabled) {
            this.piAnalyticsEnabled = enabled;
            return this;
        }

        public Builder setInboxEnabled(boolean enabled) {
            this.inboxEnabled = enabled;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        /**
         * The context is ignored and nothing is checked, so this always succeeds, whereas the
         * SDK's builder throws when a required value such as the application id or access token is
         * missing; the values set here are only kept and never read.
         */
        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }
}

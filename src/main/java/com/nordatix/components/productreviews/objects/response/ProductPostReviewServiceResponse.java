/*
 * Gson maps the reply to posting a review onto this object: the JSON "reviewKey" and
 * "notification" keys fill the two fields. Callers read only the notification, whose title and
 * body come from the nested "title" and "body" keys.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductPostReviewServiceResponse extends GBResponse {
    @SerializedName("reviewKey")
    private String mKey;

    @SerializedName("notification")
    private ProxyReviewServiceNotification mNotification;

    /**
     * Null when the reply has no "notification" key. Either getter may also return null when that
     * key is missing.
     */
    public class ProxyReviewServiceNotification {
        @SerializedName("title")
        private String mNotificationTitle;

        @SerializedName("body")
        private String mNotificationBody;

        public String getNotificationTitle() {
            return mNotificationTitle;
        }

        public String getNotificationBody() {
            return mNotificationBody;
        }
    }

    public ProxyReviewServiceNotification getNotification() {
        return mNotification;
    }
}

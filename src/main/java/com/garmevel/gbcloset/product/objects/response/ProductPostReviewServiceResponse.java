/*
 * Gson-mapped reply to posting a product review, extending GBResponse with the review key and an
 * optional notification carrying a title and a body for display.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

/**
 * Response of the product review proxy service
 * <p>
 * Purpose: To get api response
 * <p>
 *
 */
public class ProductPostReviewServiceResponse extends GBResponse {

    @SerializedName("reviewKey")
    private String mKey;

    @SerializedName("notification")
    private ProxyReviewServiceNotification mNotification;

    public ProxyReviewServiceNotification getNotification() {
        return mNotification;
    }

    /**
     * Plain holder for the notification's title and body, each read straight from its serialized
     * field.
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
}

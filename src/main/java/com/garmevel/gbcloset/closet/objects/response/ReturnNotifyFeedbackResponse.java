/*
 * Extends GBResponse with two SKU string lists, keyed returnNotifyStatusUpdateFailedSkus and
 * feedbackPostFailedSkus, and a list of FeedbackData entries. All three are filled by Gson and
 * exposed only through getters, which return null when a key is absent.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnNotifyFeedbackResponse extends GBResponse {
    @SerializedName("returnNotifyStatusUpdateFailedSkus")
    private ArrayList<String> mReturnNotifyStatusUpdateFailedSkus;
    
    @SerializedName("feedbackPostFailedSkus")
    private ArrayList<String> mFeedbackPostFailedSkus;

    @SerializedName("feedbackData")
    private ArrayList<FeedbackData> feedBackData;

    public ArrayList<String> getFeedbackPostFailedSkus() {
        return mFeedbackPostFailedSkus;
    }

    public ArrayList<String> getReturnNotifyStatusUpdateFailedSkus() {
        return mReturnNotifyStatusUpdateFailedSkus;
    }

    /**
     * @return the feedBackData
     */
    public  ArrayList<FeedbackData> getFeedBackData() {
        return feedBackData;
    }

    /**
     * A static nested class, so Gson can build it through its no-argument constructor. Each JSON
     * field is an int code, returned by getters named differently from the keys; for example,
     * getFeedbackCodeForFit returns fit.
     */
    public static class FeedbackData implements Serializable {
        @SerializedName("wear")
        private int wear;

        @SerializedName("fit")
        private int fit;

        /**
         * Because that constructor runs, this field stays 3 when the payload has no
         * alternateSizing key, while wear, fit and rating default to 0.
         */
        @SerializedName("alternateSizing")
        private int alternateSizing = 3;
        
        @SerializedName("rating")
        private int rating;

        public int getFeedbackCodeForWear() {
            return wear;
        }

        public int getFeedbackCodeForFit() {
            return fit;
        }

        public int getFeedbackCodeForAlternateSizing() {
            return alternateSizing;
        }
        
        public int getRating() {
            return rating;
        } 
    
    }
}

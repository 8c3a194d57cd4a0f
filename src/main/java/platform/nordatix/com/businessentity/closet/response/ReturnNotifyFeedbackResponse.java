/*
 * Response to posting return feedback. It carries two lists of SKUs whose feedback post or
 * return-notify status update did not go through, plus the feedback entries returned. Only Gson
 * fills the fields, since there are no setters, and any list whose key is absent stays null.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.GBResponse;

/**
 * The model class for ReturnNotifyFeedbackResponse response.
 *
 */
public class ReturnNotifyFeedbackResponse extends GBResponse {

    @SerializedName("feedbackPostFailedSkus")
    private ArrayList<String> mFeedbackPostFailedSkus;

    /*
    * Following list contains return notification failed skus
    */
    @SerializedName("returnNotifyStatusUpdateFailedSkus")
    private ArrayList<String> mReturnNotifyStatusUpdateFailedSkus;

    @SerializedName("feedbackData")
    private ArrayList<FeedbackData> feedBackData;


    public ArrayList<String> getFeedbackPostFailedSkus() {
        return mFeedbackPostFailedSkus;
    }

    public ArrayList<String> getReturnNotifyStatusUpdateFailedSkus() {
        return mReturnNotifyStatusUpdateFailedSkus;
    }

    public ArrayList<FeedbackData> getFeedBackData() {
        return feedBackData;
    }

    /**
     * Static nested, so it serializes without an enclosing response. Each score is an int code
     * taken as sent and reads 0 when its key is missing. The getters only rename; for example,
     * wear is read through getFeedbackCodeForWear.
     */
    public static class FeedbackData implements Serializable {
        @SerializedName("wear")
        private int wear;

        @SerializedName("fit")
        private int fit;

        @SerializedName("alternateSizing")
        private int alternateSizing;

        @SerializedName("rating")
        private int rating;

        public int getFeedbackCodeForWear(){return wear;}

        public int getFeedbackCodeForFit(){return fit;}

        public int getFeedbackCodeForAlternateSizing() {return alternateSizing;}

        public int getRating() {return rating;}
    }
}

/*
 * One SKU entry in a closet operation request: the SKU plus optional form id, source, comments,
 * rating id, feedback, target SKU, removal reason and return tracking number. Fields have setters
 * but no getters, so each is filled one by one after the default constructor.
 */
package platform.nordatix.com.businessentity.product.request;

import platform.nordatix.com.businessentity.closet.FeedbackData;

public class SkuList {
    private String sku;
    private String formId;
    private String source;


    private String comments;
    /**
     * Primitive int, so an entry whose rating id is never set holds 0 rather than null.
     */
    private int ratingId;
    private FeedbackData feedbackData;
    private String targetSku;


    private String removalReason;
    private String returnTrackingNumber;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setRemovalReason(String removalReason) {
        this.removalReason = removalReason;
    }

    public void setReturnTrackingNumber(String returnTrackingNumber) {
        this.returnTrackingNumber = returnTrackingNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRatingId(int ratingId) {
        this.ratingId = ratingId;
    }

    /**
     * The method name differs from the field it writes, feedbackData.
     */
    public void setFeedback(FeedbackData feedbackData) {
        this.feedbackData = feedbackData;
    }


    public void setTargetSku(String targetSku) {
        this.targetSku = targetSku;
    }


}

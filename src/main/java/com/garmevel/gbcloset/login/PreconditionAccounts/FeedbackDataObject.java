package com.garmevel.gbcloset.login.PreconditionAccounts;

/**
 * One return-feedback entry of a test user: the SKU, its store, visibility and rating ids, and the
 * form answers as a JSON string.
 */
public class FeedbackDataObject {

    private int storeId;

    private String sku;

    private int visibilityId;

    private int ratingId;

    private String responses;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getVisibilityId() {
        return visibilityId;
    }

    public void setVisibilityId(int visibilityId) {
        this.visibilityId = visibilityId;
    }

    public int getRatingId() {
        return ratingId;
    }

    public void setRatingId(int ratingId) {
        this.ratingId = ratingId;
    }

    public String getResponses() {
        return responses;
    }

    public void setResponses(String responses) {
        this.responses = responses;
    }
}

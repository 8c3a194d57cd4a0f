/*
 * Gson fills an add-on attached to a slot purchase: numeric ids and an item count, plus the name,
 * start, end, creation and update times, and session and channel details, all kept as raw strings.
 * The dates are not parsed here, so their format is whatever the server sends. Every field has a
 * plain setter, so code can build or change an add-on without JSON.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

public class SlotPurchaseAddOn {
    
    /**
     * This is a primitive long, so a missing "id" key leaves 0, and 0 cannot be told apart from an
     * absent id; planId behaves the same way.
     */
    @SerializedName("id")
    private long mId;
    
    @SerializedName("planId")
    private long planId;
    
    @SerializedName("name")
    private String mName;
    
    /**
     * Also primitive, so an absent "numItems" key reads as 0 items rather than null.
     */
    @SerializedName("numItems")
    private int mNumberOfItems;
    
    @SerializedName("addOnStartDate")
    private String mAddOnStartDate;
    
    @SerializedName("addOnEndDate")
    private String mAddOnEndDate;
    
    /**
     * Gson matches the keys "createAt" and "updateAt" exactly as written, case included, so the
     * JSON must use these spellings.
     */
    @SerializedName("createAt")
    private String mCreateAt;
    
    @SerializedName("updateAt")
    private String mUpdateAt;
    
    /**
     * The session and channel fields are opaque strings; nothing here checks or links them to each
     * other.
     */
    @SerializedName("sessionId")
    private String mSessionId;
    
    @SerializedName("channelId")
    private String mChannelId;
    
    @SerializedName("channelReference")
    private String mChannelReference;

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getNumberOfItems() {
        return mNumberOfItems;
    }

    public void setNumberOfItems(int mNumberOfItems) {
        this.mNumberOfItems = mNumberOfItems;
    }

    public String getAddOnStartDate() {
        return mAddOnStartDate;
    }

    public void setAddOnStartDate(String mAddOnStartDate) {
        this.mAddOnStartDate = mAddOnStartDate;
    }

    public String getAddOnEndDate() {
        return mAddOnEndDate;
    }

    public void setAddOnEndDate(String mAddOnEndDate) {
        this.mAddOnEndDate = mAddOnEndDate;
    }

    public String getCreateAt() {
        return mCreateAt;
    }

    public void setCreateAt(String mCreateAt) {
        this.mCreateAt = mCreateAt;
    }

    public String getUpdateAt() {
        return mUpdateAt;
    }

    public void setUpdateAt(String mUpdateAt) {
        this.mUpdateAt = mUpdateAt;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getChannelReference() {
        return mChannelReference;
    }

    public void setChannelReference(String mChannelReference) {
        this.mChannelReference = mChannelReference;
    }

}

/*
 * Holds one reward's points, quantity and unit, mapped by Gson from the keys points,
 * rewardQuantity and rewardUnit.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("points")
    private int mPoints;

    @SerializedName("rewardQuantity")
    private int mRewardQuantity;
    
    @SerializedName("rewardUnit")
    private String mrewardUnit;

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int mPoints) {
        this.mPoints = mPoints;
    }

    public int getRewardQuantity() {
        return mRewardQuantity;
    }

    public void setRewardQuantity(int mRewardQuantity) {
        this.mRewardQuantity = mRewardQuantity;
    }

    /**
     * The getter is spelled getrewardUnit with a lowercase r, so callers must use that exact name;
     * it returns null when the key is missing.
     */
    public String getrewardUnit() {
        return mrewardUnit;
    }

    public void setrewardUnit(String mrewardUnit) {
        this.mrewardUnit = mrewardUnit;
    }
}

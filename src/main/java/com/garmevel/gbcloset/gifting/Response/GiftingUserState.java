/*
 * Gson model of a user's gifting state: a Status, a state string, an account status string and
 * whether the user is an existing giftee.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.io.Serializable;

public class GiftingUserState implements Serializable{
    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    public String getUserState() {
        return mUserState;
    }

    public String getUserStatus() {
        return mUserStatus;
    }

    public boolean isExistingGiftee() {
        return mExistingGiftee;
    }

    /**
     * The JSON keys state and accountStatus feed getUserState and getUserStatus respectively, so
     * the two similar getters read different keys.
     */
    @SerializedName("state")
    private String mUserState;
    @SerializedName("accountStatus")
    private String mUserStatus;
    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("existingGiftee")
    private boolean mExistingGiftee;

}

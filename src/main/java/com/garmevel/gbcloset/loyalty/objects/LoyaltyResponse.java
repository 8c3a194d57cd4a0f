package com.garmevel.gbcloset.loyalty.objects;

import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the loyalty endpoints (point summary, recent activities, redemption quote, rules):
 * the status plus the reward details and the user's details.
 */
public class LoyaltyResponse extends GBResponse {

    @SerializedName("rewardDetails")
    private RewardDetails rewardDetails;

    @SerializedName("userDetails")
    private UserDetails userDetails;

    public RewardDetails getRewardDetails() {
        return rewardDetails;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    /**
     * The user block of a loyalty reply; the screens keep it but read nothing from it yet.
     */
    public static class UserDetails implements java.io.Serializable {
    }
}

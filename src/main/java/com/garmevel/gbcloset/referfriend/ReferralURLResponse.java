/*
 * Gson model for the referral-link response. It adds referralId and affiliateLink to the
 * GBResponse base, and ReferAFriendFragment stores affiliateLink when the status code is 0.
 */
package com.garmevel.gbcloset.referfriend;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

public class ReferralURLResponse extends GBResponse {

    @SerializedName("referralId")
    private String referralId;
    @SerializedName("affiliateLink")
    private String affiliateLink;
    /**
     * @return String
     */
    public String getAffiliateLink() {
        return affiliateLink;
    }

    /**
     * @return String
     */
    public String getReferralId() {
        return referralId;
    }
}

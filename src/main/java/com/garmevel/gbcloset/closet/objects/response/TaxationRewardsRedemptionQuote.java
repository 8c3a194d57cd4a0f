/*
 * Gson maps one tax quote for a reward redemption. The amounts and tax rate stay as strings, while
 * the id, quantity and points are ints and enabled is a boolean, which default to 0 and false when
 * absent. Only the total, tax, unit and rate have getters.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaxationRewardsRedemptionQuote implements Serializable {

    /**
     * The JSON key "id" is stored under the name amountItemId.
     */
    @SerializedName("id")
    private int amountItemId;

    @SerializedName("rewardUnit")
    private String rewardUnit;

    @SerializedName("rewardQuantity")
    private int rewardQuantity;

    @SerializedName("baseAmount")
    private String baseAmount;

    @SerializedName("taxAmount")
    private String taxAmount;

    /**
     * The JSON key "totalAmount" lands in this field and is read through getTotalAmountAfterTax().
     */
    @SerializedName("totalAmount")
    private String totalAmountAfterTax;

    @SerializedName("taxRate")
    private String taxRate;

    @SerializedName("points")
    private int rewardPoints;

    @SerializedName("enabled")
    private boolean isEnabled;

    @SerializedName("productBasedInfo")
    private TaxationProductBasedInfo productBasedInfo;

    public String getTotalAmountAfterTax() {
        return totalAmountAfterTax;
    }


    public String getTaxAmount() {
        return taxAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getTaxRate() {
        return taxRate;
    }

}

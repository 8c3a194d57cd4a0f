/*
 * Pairs one taxation quote for the base amount with a list of quotes for reward amounts, both
 * filled by Gson from the baseAmountQuote and rewardAmountQuotes keys.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseTaxationQuotes implements Serializable {

    @SerializedName("baseAmountQuote")
    private  TaxationRewardsRedemptionQuote baseAmountQuote;

    /**
     * This is null if the key is missing, and the getter returns the list itself, so edits made by
     * a caller change this object.
     */
    @SerializedName("rewardAmountQuotes")
    private  ArrayList<TaxationRewardsRedemptionQuote> rewardAmountQuotes;

    public  TaxationRewardsRedemptionQuote getBaseAmountQuote() {
        return baseAmountQuote;
    }

    public  void setBaseAmountQuote(TaxationRewardsRedemptionQuote baseAmountQuote) {
        this.baseAmountQuote = baseAmountQuote;
    }

    public ArrayList<TaxationRewardsRedemptionQuote> getRewardAmountQuotes() {
        return rewardAmountQuotes;
    }

    public void setRewardAmountQuotes(ArrayList<TaxationRewardsRedemptionQuote> rewardAmountQuotes) {
        this.rewardAmountQuotes = rewardAmountQuotes;
    }
}

/*
 * Extends GBResponse with a tax type, an isVertexEnabled flag and a list of quote sets read from
 * the JSON key quotes.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.util.ArrayList;

public class PurchaseTaxationResponse extends GBResponse {

    /**
     * This is a boxed Boolean, so it is null when the key is absent, and unboxing that null into a
     * boolean throws a NullPointerException.
     */
    @SerializedName("isVertexEnabled")
    private Boolean isVertexEnabled;

    @SerializedName("taxType")
    private String taxType;

    @SerializedName("quotes")
    private ArrayList<PurchaseTaxationQuotes> vertexBasedBaseAmtAndRewardRedemptionQuotes;


    public Boolean getIsVertexEnabled() {
        return isVertexEnabled;
    }

    public ArrayList<PurchaseTaxationQuotes> getVertexBasedBaseAmtAndRewardRedemptionQuotes() {
        return vertexBasedBaseAmtAndRewardRedemptionQuotes;
    }

    public  String getTaxType() {
        return taxType;
    }
}

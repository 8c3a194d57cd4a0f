/*
 * Wraps a cross-sell response: it adds a collection URL and a list of CrossSell items to whatever
 * GBResponse already carries, each filled by Gson from the key named in its annotation.
 */
package com.garmevel.gbcloset.closet.crossselling.Response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CrossSellProduct extends GBResponse implements Serializable {
 
    @SerializedName("crossSellCollectionUrl")
    private String mCrossSellCollectionUrl;

    /**
     * Null when the key is missing from the JSON; the getter hands out this same list, so changes
     * made to it by a caller show in the response.
     */
    @SerializedName("crossSellProducts")
    private ArrayList<CrossSell> mCrossSellProducts;

    public ArrayList<CrossSell> getCrossSellProducts() {
        return mCrossSellProducts;
    }

    public void setCrossSellProducts(ArrayList<CrossSell> mCrossSellProducts) {
        this.mCrossSellProducts = mCrossSellProducts;
    }

    public String getCrossSellCollectionUrl() {
        return mCrossSellCollectionUrl;
    }

    public void setCrossSellCollectionUrl(String mCrossSellCollectionUrl) {
        this.mCrossSellCollectionUrl = mCrossSellCollectionUrl;
    }


}

/*
 * Holds one cross-sell item as read from JSON: Gson fills each private field from the key named in
 * its @SerializedName, and the getters and setters read and replace those fields without any
 * checks. The price is a nested PriceQuote, which is also Serializable, so a CrossSell can go
 * through Java serialization whole.
 */
package com.garmevel.gbcloset.closet.crossselling.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrossSell implements Serializable {


    @SerializedName("productId")
    private String mProductId;

    /**
     * Filled from the key crossSellProductUrlByCollection, but exposed through
     * getCrossSellProductUrl and setCrossSellProductUrl, whose names drop the ByCollection part.
     */
    @SerializedName("crossSellProductUrlByCollection")
    private String mCrossSellProductUrlByCollection;

    @SerializedName("mainImageUrl")
    private String mMainImageUrl;

    /**
     * Stays null if the JSON has no priceQuote object, so callers must check it before reading any
     * price from it.
     */
    @SerializedName("priceQuote")
    private PriceQuote mPriceQuote;

    @SerializedName("color")
    private String mColor;

    @SerializedName("productHandle")
    private String mProductHandle;




    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getCrossSellProductUrl() {
        return mCrossSellProductUrlByCollection;
    }

    public void setCrossSellProductUrl(String mCrossSellProductUrlByCollection) {
        this.mCrossSellProductUrlByCollection = mCrossSellProductUrlByCollection;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public void setMainImageUrl(String mMainImageUrl) {
        this.mMainImageUrl = mMainImageUrl;
    }

    public PriceQuote getPriceQuote() {
        return mPriceQuote;
    }

    public void setPriceQuote(PriceQuote mPriceQuote) {
        this.mPriceQuote = mPriceQuote;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public String getProductHandle() {
        return mProductHandle;
    }

    public void setProductHandle(String mProductHandle) {
        this.mProductHandle = mProductHandle;
    }
}

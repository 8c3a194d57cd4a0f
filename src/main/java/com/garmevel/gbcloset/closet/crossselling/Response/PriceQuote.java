/*
 * Keeps the sale price, retail price and discount of a CrossSell exactly as the JSON strings Gson
 * reads, with no parsing or formatting, so any arithmetic or display of these values falls to the
 * code that reads them.
 */
package com.garmevel.gbcloset.closet.crossselling.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceQuote implements Serializable {


    @SerializedName("salePrice")
    private String mSalePrice;

    @SerializedName("retailPrice")
    private String mRetailPrice;

    @SerializedName("discount")
    private String mDiscount;

    public String getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(String mSalePrice) {
        this.mSalePrice = mSalePrice;
    }

    public String getRetailPrice() {
        return mRetailPrice;
    }

    public void setRetailPrice(String mRetailPrice) {
        this.mRetailPrice = mRetailPrice;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public void setDiscount(String mDiscount) {
        this.mDiscount = mDiscount;
    }
}

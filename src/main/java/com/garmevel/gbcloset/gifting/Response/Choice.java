/*
 * Gson-mapped, Serializable description of one gift plan offered in a quote: its type, prices
 * before and after discount, tax, plan size, tenure, expiry dates and currency. SerializedName
 * maps the JSON keys, so several Java names differ from their keys. Only getters are exposed,
 * which leaves instances read-only after deserialization.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Choice implements Serializable {
    @SerializedName("type")
    private String mType;
    @SerializedName("description")
    private String mDescription;
    /**
     * Prices, tax and discount amounts are primitive floats, so a missing key leaves 0 rather than
     * null.
     */
    @SerializedName("originalPrice")
    private float mOriginalPrice;
    @SerializedName("discountedPrice")
    private float mDiscountedPrice;
    @SerializedName("schemeIncentive")
    private String mSchemeImcentive;
    /**
     * JSON key giftPlanSize is read into mNumItems and returned by getNumItems.
     */
    @SerializedName("giftPlanSize")
    private int mNumItems;
    @SerializedName("giftTenureUnit")
    private String mGiftTenureUnit;
    @SerializedName("tax")
    private float mTax;
    @SerializedName("taxAmount")
    private float mTaxAmount;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("giftType")
    private String mGiftType;
    /**
     * giftExpiryDate is stored in mExpiresOn as a raw string, with no date parsing.
     */
    @SerializedName("giftExpiryDate")
    private String mExpiresOn;
    /**
     * giftTenure is an int count, and its unit arrives separately under giftTenureUnit.
     */
    @SerializedName("giftTenure")
    private int mGiftingTenure;
    @SerializedName("discountValue")
    private float mDiscountValue;
    @SerializedName("discountType")
    private String mDiscounType;
    /**
     * discountExpiryDate is likewise kept as an unparsed string.
     */
    @SerializedName("discountExpiryDate")
    private String mDiscountExpiresOn;
    @SerializedName("originalPriceWithTax")
    private float mOriginalPriceWithTax;
    @SerializedName("discountWithTax")
    private float mDiscountWithTax;

    public String getDescription() {
        return mDescription;
    }

    public float getmOriginalPrice() {
        return mOriginalPrice;
    }

    public float getDiscountedPrice() {
        return mDiscountedPrice;
    }

    public float getTax() {
        return mTax;
    }

    public float getTaxAmount() {
        return mTaxAmount;
    }

    public float getDiscountValue() {
        return mDiscountValue;
    }

    public String getDiscounType() {
        return mDiscounType;
    }

    public String getDiscountExpiresOn() {
        return mDiscountExpiresOn;
    }

    public String getGiftType() {
        return mGiftType;
    }

    public int getNumItems() {
        return mNumItems;
    }

    public int getGiftingTenure() {
        return mGiftingTenure;
    }

    public String getGiftTenureUnit() {
        return mGiftTenureUnit;
    }

    public String getExpiresOn() {
        return mExpiresOn;
    }

    public String getType() {
        return mType;
    }

    public String getSchemeImcentive() {
        return mSchemeImcentive;
    }
    public float getDiscountWithTax() {
        return mDiscountWithTax;
    }
    public float getOriginalPriceWithTax() {
        return mOriginalPriceWithTax;
    }
    public String getCurrency() {
        return mCurrency;
    }
}

/*
 * Holds one garment's order and price fields as the SKU payload of an analytics event, with Gson
 * names that set the event's JSON keys. The constructor parses the price strings into doubles. It
 * then derives the price before discount from the member price and the discount.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.events.objects.request.GBEvent;

public class PricePFHSkuInfo implements GBEvent.ISkuInfo {
    @SerializedName(value = "orderId")
    private long mOrderId;

    @SerializedName(value = "skuId")
    private String mSkuId;

    @SerializedName(value = "salePrice")
    private double mSalePrice;

    @SerializedName(value = "retailPrice")
    private double mRetailPrice;

    @SerializedName(value = "priceBeforeDiscount")
    private double mPriceBeforeDiscount;

    @SerializedName(value = "discount")
    private double mDiscount;

    @SerializedName(value = "returnNotifyInfo")
    private String mReturnNotifyInfo;

    @SerializedName(value = "rfSource")
    private String mRfSource;

    public PricePFHSkuInfo(long orderId, String skuId, String total, String retailPrice, String memberPrice,
                           String discount, String returnNotifyInfo, String rfSource)
    {
        mOrderId = orderId;
        mSkuId = skuId;
        // A negative parsed value falls back to the given default, so a total of "-5" stores 0 and
        // a discount of "-2" stores -1.
        mSalePrice = getDouble(total, 0);
        mRetailPrice = getDouble(retailPrice, 0);
        double userMemberPrice = getDouble(memberPrice, 0);
        mDiscount = getDouble(discount, -1);

        // should be -> price before discount, hence memberPrice.
        mPriceBeforeDiscount = userMemberPrice;

        // without a positive discount, the price before discount is the sale price.
        if(mDiscount <= 0)
        {
            // Example: total 25, member price 30 and discount 5 keep 30; a discount of -1 or 0
            // replaces it with 25.
            mPriceBeforeDiscount = mSalePrice;
        }

        mReturnNotifyInfo = returnNotifyInfo;
        mRfSource = rfSource;
    }

    /**
     * Parses s as a double and replaces any result below zero with defaultValue.
     */
    private double getDouble(String s, double defaultValue)
    {
        try
        {
            double result = Double.parseDouble(s);
            if(result < 0)
            {
                result = defaultValue;
            }
            return result;
        } catch(NumberFormatException | NullPointerException e)
        {
            return 0f;
        }
    }
}

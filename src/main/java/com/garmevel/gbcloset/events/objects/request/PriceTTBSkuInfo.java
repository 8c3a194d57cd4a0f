package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class PriceTTBSkuInfo implements GBEvent.ISkuInfo {

    @SerializedName("orderId")
    private long mOrderId;

    @SerializedName("skuId")
    private String mSkuId;

    @SerializedName("salePrice")
    private double mSalePrice;

    @SerializedName("retailPrice")
    private double mRetailPrice;

    @SerializedName("ttbPrice")
    private double mTTBPrice;

    @SerializedName("discount")
    private double mDiscount;

    @SerializedName("returnNotifyInfo")
    private String mReturnNotifyInfo;

    /**
     * constructor without using the orderId.
     *
     * @param skuId
     * @param salePrice
     * @param retailPrice
     * @param ttbPrice
     * @param discount
     * @param returnNotifyInfo
     */
    public PriceTTBSkuInfo(String skuId, String salePrice, String retailPrice, String ttbPrice, String discount, String returnNotifyInfo) {
        // The order id is sent as 0 when it is not known.
        this(0L, skuId, salePrice, retailPrice, ttbPrice, discount, returnNotifyInfo);
    }

    public PriceTTBSkuInfo(long orderId, String skuId, String salePrice, String retailPrice, String ttbPrice, String discount, String returnNotifyInfo) {
        this.mOrderId = orderId;
        this.mSkuId = skuId;
        this.mSalePrice = this.getDouble(salePrice, 0.0);
        this.mRetailPrice = this.getDouble(retailPrice, 0.0);

        // without a discount the TTB price falls back to the sale price
        this.mTTBPrice = this.getDouble(ttbPrice, 0.0);
        // A missing or unparsable discount reads as 0.0 and a negative one as -1.0; both take the
        // fallback below. For example, ttb "45" with discount "10" keeps 45, while discount "0"
        // makes ttbPrice equal salePrice.
        this.mDiscount = this.getDouble(discount, -1.0);
        if (this.mDiscount <= 0.0) {
            this.mTTBPrice = this.mSalePrice;
        }
        this.mReturnNotifyInfo = returnNotifyInfo;
    }

    /**
     * @param str
     * @param defaultValue returned for negative values
     */
    private double getDouble(String str, double defaultValue) {
        // Null or unparsable input yields 0.0, not defaultValue; only a parsed negative number
        // yields defaultValue. For example, ("-2", -1.0) gives -1.0, but (null, -1.0) gives 0.0.
        try {
            double val = Double.parseDouble(str);
            if (val < 0) {
                return defaultValue;
            } else {
                return val;
            }
        } catch (NumberFormatException nfe) {
            // skip to return 0
        } catch (NullPointerException npe) {
            // skip to return 0
        }
        return 0.0;
    }

}

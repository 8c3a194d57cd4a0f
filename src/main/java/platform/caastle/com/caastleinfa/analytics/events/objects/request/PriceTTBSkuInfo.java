/*
 * Carries one SKU's order, price, TTB price, discount, return-notify and customer details as an
 * skuInfo entry, converting the price strings to numbers in the constructor. Optional values stay
 * null when not supplied, so Gson's default settings leave them out.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class PriceTTBSkuInfo implements GBEvent.ISkuInfo {

    @SerializedName("orderId")
    private Long mOrderId;

    @SerializedName("skuId")
    private String mSkuId;

    @SerializedName("salePrice")
    private Double mSalePrice;

    @SerializedName("retailPrice")
    private Double mRetailPrice;

    @SerializedName("ttbPrice")
    private Double mTTBPrice;

    @SerializedName("discount")
    private Double mDiscount;

    @SerializedName("returnNotifyInfo")
    private String mReturnNotifyInfo;

    @SerializedName("context")
    private String mContext;

    @SerializedName("customerUUID")
    private String mCustomerUUID;

    /**
     * Delegates with an orderId of 0, so no orderId is stored or written.
     */
    public PriceTTBSkuInfo(String skuId, String salePrice, String retailPrice, String ttbPrice,
                           String discount, String returnNotifyInfo, String context, String customerUUID) {
        this(0, skuId, salePrice, retailPrice, ttbPrice, discount, returnNotifyInfo, context, customerUUID);
    }

    public PriceTTBSkuInfo(long orderId, String skuId, String salePrice, String retailPrice, String ttbPrice,
                           String discount, String returnNotifyInfo, String context, String customerUUID) {
        if (orderId != 0) {
            mOrderId = orderId;
        }
        mSkuId = skuId;
        mSalePrice = getDouble(salePrice, 0d);
        if(retailPrice != null) {
            mRetailPrice = getDouble(retailPrice, 0d);
        }

        if(ttbPrice != null) {
            mTTBPrice = getDouble(ttbPrice, 0d);
        }

        // Only a negative discount gets the -1 default; null or unparseable text gives 0. Both
        // cases pass the check below.
        mDiscount = getDouble(discount, -1d);
        // Without a positive discount, a supplied TTB price is replaced by the sale price. For
        // example, salePrice "40", ttbPrice "30" and discount "0" store 40 as ttbPrice, while
        // discount "10" keeps 30.
        if(mDiscount <= 0 && ttbPrice != null) {
            mTTBPrice = mSalePrice;
        }


        if(returnNotifyInfo != null) {
            mReturnNotifyInfo = returnNotifyInfo;
        }

        mContext = context;
        if(customerUUID != null) {
            mCustomerUUID = customerUUID;
        }
    }

    /**
     * A negative result becomes defaultValue; null or non-numeric input returns 0 whatever the
     * default.
     */
    private double getDouble(String value, double defaultValue){
        double number = 0;
        try{
            number = Double.parseDouble(value);
            if(number < 0){
                number = defaultValue;
            }
            return number;
        }catch (NumberFormatException | NullPointerException e){
            return 0;
        }

    }
}

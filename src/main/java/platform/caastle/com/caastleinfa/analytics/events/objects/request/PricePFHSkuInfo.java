/*
 * Carries one SKU's order, price, discount, source and customer details as an skuInfo entry,
 * converting the price strings to numbers in the constructor. Optional values left null are
 * omitted by Gson's default settings, so they appear only when supplied.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class PricePFHSkuInfo implements GBEvent.ISkuInfo{

    @SerializedName("orderId")
    private Long mOrderId;

    @SerializedName("skuId")
    private String mSkuId;

    @SerializedName("salePrice")
    private Double mSalePrice;

    @SerializedName("retailPrice")
    private Double mRetailPrice;

    @SerializedName("priceBeforeDiscount")
    private Double mPriceBeforeDiscount;

    @SerializedName("discount")
    private Double mDiscount;

    @SerializedName("rfSource")
    private String mRfSource;

    @SerializedName("context")
    private String mContext;

    @SerializedName("customerUUID")
    private String mCustomerUUID;

    /**
     * An orderId of 0, or a null retailPrice, priceBeforeDiscount or customerUUID, leaves that
     * field null. salePrice and discount are set in every case.
     */
    public PricePFHSkuInfo(long orderId, String skuId, String salePrice, String retailPrice, String priceBeforeDiscount, String discount, String rfSource, String context, String customerUUID){
        if(customerUUID != null) {
            mCustomerUUID = customerUUID;
        }

        if(orderId != 0){
            mOrderId = orderId;
        }
        mSkuId = skuId;
        mRfSource = rfSource;

        mSalePrice = getDouble(salePrice, 0d);
        if(retailPrice != null) {
            mRetailPrice = getDouble(retailPrice, 0d);
        }
        if(priceBeforeDiscount != null){
            mPriceBeforeDiscount = getDouble(priceBeforeDiscount,0d);
        }
        // A negative discount becomes -1, but a null or unparseable one becomes 0, since
        // getDouble's catch path returns 0 regardless of the default.
        mDiscount = getDouble(discount, -1d);

        mContext = context;
    }

    /**
     * A negative result becomes defaultValue, e.g. "-5" with default -1 gives -1, while "12.5"
     * gives 12.5. Null or non-numeric input returns 0.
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

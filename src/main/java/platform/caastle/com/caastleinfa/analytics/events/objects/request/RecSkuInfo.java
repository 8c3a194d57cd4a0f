/*
 * Carries a recommended SKU's id, context, carousel id, position, recommendation type and optional
 * customer UUID as an skuInfo entry.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class RecSkuInfo implements GBEvent.ISkuInfo{

    @SerializedName("skuId")
    private String mSkuId;

    @SerializedName("context")
    private String mContext;

    @SerializedName("carouselId")
    private Integer mCarouselId;

    @SerializedName("position")
    private Integer mPosition;

    @SerializedName("recommendationType")
    private String mRecommendationType;

    @SerializedName("customerUUID")
    private String mCustomerUUID;

    /**
     * Carousel id and position are boxed from int arguments, so they are never null. Only a null
     * customerUUID leaves its field null.
     */
    public RecSkuInfo(int carouselId, String context, int pos, String recommendationType, String skuId, String customerUUID){

        mSkuId = skuId;
        mContext = context;
        mCarouselId = carouselId;
        mRecommendationType = recommendationType;
        mPosition = pos;
        if(customerUUID != null){
            mCustomerUUID = customerUUID;
        }
    }


    /**
     * Uses the same rule as the price SKU classes: a negative result becomes defaultValue, and
     * null or non-numeric input returns 0.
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

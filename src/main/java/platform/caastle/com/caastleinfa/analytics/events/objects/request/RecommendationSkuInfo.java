/*
 * Carries a recommended SKU's id, position, carousel id and type as an skuInfo entry; unlike
 * RecSkuInfo it holds no context or customer UUID.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class RecommendationSkuInfo implements GBEvent.ISkuInfo {

    @SerializedName("skuId")
    private String mSkuId;



    /**
     * Primitive ints are always serialized and can never be null.
     */
    @SerializedName("position")
    private int mPosition;


    @SerializedName("carouselId")
    private int mCarouselId;

    @SerializedName("recommendationType")
    private String mRecommendationType;


    public RecommendationSkuInfo(String skuId,int position,int carouselId,String recommendationType){

        mSkuId = skuId;
        mPosition = position;
        mCarouselId = carouselId;
        mRecommendationType = recommendationType;


    }
}

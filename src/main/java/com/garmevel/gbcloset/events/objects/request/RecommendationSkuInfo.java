/*
 * Describes one recommended SKU as a skuInfo entry. It holds the SKU id, the position and carousel
 * id, and the recommendation type, all set once in the constructor and serialized under the
 * annotated names.
 */
package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class RecommendationSkuInfo implements GBEvent.ISkuInfo {

    @SerializedName("skuId")
    private String mSkuId;

    @SerializedName("position")
    private int mPosition;

    @SerializedName("carouselId")
    private int mCarouselId;

    @SerializedName("recommendationType")
    private String mRecommendationType;

    public RecommendationSkuInfo(String skuId, int position, int carouselId, String recommendationType) {
        this.mSkuId = skuId;
        this.mPosition = position;
        this.mCarouselId = carouselId;
        this.mRecommendationType = recommendationType;
    }

}

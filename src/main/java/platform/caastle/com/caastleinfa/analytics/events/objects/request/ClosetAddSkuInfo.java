/*
 * Carries one SKU id as the skuInfo entry of a closet-add event, serialized under "skuId".
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class ClosetAddSkuInfo implements GBEvent.ISkuInfo{

    @SerializedName("skuId")
    private String mSkuId;
    public ClosetAddSkuInfo(String skuId){

        mSkuId = skuId;

    }
}

/*
 * Holds one SKU id as a Gson-serialized skuInfo entry that a GBEvent can carry.
 */
package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.annotations.SerializedName;

public class ClosetAddSkuInfo implements GBEvent.ISkuInfo {

    @SerializedName("skuId")
    private String mSkuId;

    public ClosetAddSkuInfo(String skuId) {
        this.mSkuId = skuId;
    }

}

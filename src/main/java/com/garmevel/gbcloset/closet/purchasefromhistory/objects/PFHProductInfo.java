/*
 * Gson-mapped product record that adds the date a SKU entered the purchase-from-history bucket,
 * read from the JSON key dateSkuAddedtoPfhBucket and returned through an overridden getter.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory.objects;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

/**
 * PFH Product Data Object.
 */
public class PFHProductInfo extends ProductInfo {
    @SerializedName("dateSkuAddedtoPfhBucket")
    private String mDateSkuAddedtoPfhBucket;

    @Override
    public String getDateSkuAddedToPfhBucket() {
        return this.mDateSkuAddedtoPfhBucket;
    }
}

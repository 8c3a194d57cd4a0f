/*
 * Read-only pricing data, with Gson binding the JSON keys priceQuote, inventoryAvailable and
 * purchaseable to the fields; there are no setters, so values arrive through Gson.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.closet.objects.TTBQuote;

import java.io.Serializable;

public class PricingInfo implements Serializable {
    @SerializedName("priceQuote")
    private TTBQuote ttbQuote; // NOPMD
    @SerializedName("inventoryAvailable")
    private boolean mInventoryAvailable;
    @SerializedName("purchaseable")
    private boolean mPurchaseable;

    public boolean getPurchaseable() {
        return this.mPurchaseable;
    }

    /**
     * Autoboxed from the primitive field, so it is never null; a missing JSON key yields false.
     */
    public Boolean getInventoryAvailable() {
        return this.mInventoryAvailable;
    }

    public TTBQuote getTtbQuote() {
        return this.ttbQuote;
    }
}

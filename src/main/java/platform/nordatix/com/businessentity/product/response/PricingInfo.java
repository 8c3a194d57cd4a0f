/*
 * Serializable pricing flags and a TTBQuote, read from the JSON keys purchaseable,
 * inventoryAvailable and priceQuote through @SerializedName; the class offers getters only.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import platform.nordatix.com.businessentity.closet.TTBQuote;

public class PricingInfo implements Serializable {

    @SerializedName("purchaseable")
    private boolean mPurchaseable;

    @SerializedName("inventoryAvailable")
    private boolean mInventoryAvailable;

    @SerializedName("priceQuote")
    private TTBQuote ttbQuote;


    public boolean getPurchaseable() {
        return mPurchaseable;
    }

    /**
     * Autoboxes the primitive field, so the returned Boolean is never null, and a missing key
     * reads as false.
     */
    public Boolean getInventoryAvailable() {
        return mInventoryAvailable;
    }

    public TTBQuote getTtbQuote() {
        return ttbQuote;
    }
}

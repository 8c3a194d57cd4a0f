/*
 * Single-slot quote response. Callers reach the purchase choices through
 * getQuote().getSlotPurchaseChoices(), and either step can return null if the response lacks that
 * key.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

/**
 * The model class for Single Slot response.
 *
 */
public class SingleSlotResponseData extends GBResponse {

    @SerializedName("quote")
    private SlotChoiceQuote mQuote;

    public SlotChoiceQuote getQuote() {
        return mQuote;
    }
}

package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.network.ResponseObject;

/**
 * Modeling response.
 */
public class SlotUpgradeQuoteResponse extends ResponseObject {

    /**
     * Null when the payload has no "quote" key, and getQuote returns it unchecked.
     */
    @SerializedName("quote")
    private SlotUpgradeQuote mQuote;

    /**
     * Get quote.
     *
     * @return mQuote
     */
    public SlotUpgradeQuote getQuote() {
        return mQuote;
    }

    /**
     * Set quote.
     *
     * @param mQuote quote object
     */
    public void setmQuote(SlotUpgradeQuote mQuote) {
        this.mQuote = mQuote;
    }
}

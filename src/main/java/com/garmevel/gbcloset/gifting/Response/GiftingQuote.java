/*
 * Response wrapper that pairs a Status with the GiftQuote found under the quote key.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.io.Serializable;

public class GiftingQuote implements Serializable {
    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    public GiftQuote getGiftQuote() {
        return mGiftQuote;
    }

    /**
     * Declared after its getter; field order does not affect the Gson mapping.
     */
    @SerializedName("quote")
    private GiftQuote mGiftQuote;



}

/*
 * Gson model of a purchase response that carries only the Status read from the status key.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

public class GiftingPurchaseResponse {
    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }
}

/*
 * Gson mapping of the reactivation PUT reply, giving the account's pause state, whether resuming
 * is allowed, the next payment date and the next billing texts.
 */
package com.garmevel.gbcloset.one.click.reactivation.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.GBResponse

data class ReactivationResponse(
        @SerializedName("resumeAllowed") val resumeAllowed: Boolean,
        @SerializedName("nextPaymentDate") val nextPaymentDate: String,
        @SerializedName("isPaused") val isPaused: Boolean,
        @SerializedName("pauseType") val pauseType: String,
        @SerializedName("nextBilling") val nextBilling: NextBillingResponse
) : GBResponse()

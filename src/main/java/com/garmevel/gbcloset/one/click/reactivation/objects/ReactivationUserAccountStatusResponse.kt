/*
 * Holds an account status that Gson fills from JSON, with each property bound by @SerializedName
 * to its key, and extends GBResponse; nextBilling nests a NextBilling object.
 */
package com.garmevel.gbcloset.one.click.reactivation.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.GBResponse

data class ReactivationUserAccountStatusResponse(
    @SerializedName("resumeAllowed")
    val resumeAllowed: Boolean,
    @SerializedName("nextPaymentDate")
    val nextPaymentDate: String,
    @SerializedName("isPaused")
    val isPaused: Boolean,
    @SerializedName("pauseType")
    val pauseType: String,
    @SerializedName("nextBilling")
    val nextBilling: NextBilling
) : GBResponse()

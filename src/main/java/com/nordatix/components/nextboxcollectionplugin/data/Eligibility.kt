/*
 * Holds an eligibility response read by Gson: a flag, closet counts against a minimum, an error
 * object and a nullable tag.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

/**
 * Only isUserEligible is mutable after parsing.
 */
data class Eligibility(
    @SerializedName("isUserEligible") var isUserEligible: Boolean,
    @SerializedName("closetMinCount") val closetMinCount: Int,
    @SerializedName("closetCount") val closetCount: Int,
    @SerializedName("error") val error: EligibilityError,
    @SerializedName("dfpTag") val dfpTag: String?,
    @SerializedName("numberOfSlots") val numberOfSlots: Int = 0
)

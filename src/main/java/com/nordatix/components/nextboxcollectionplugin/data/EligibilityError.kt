/*
 * Eligibility error, with JSON keys code and message mapped to errorCode and errorMessage.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class EligibilityError(
    @SerializedName("code") val errorCode: Int,
    @SerializedName("message") val errorMessage: String
)

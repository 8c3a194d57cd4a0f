/*
 * Expedite quote carrying the choices, the user's uuid, a creation time, a namespace id and a
 * signature string.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

/**
 * Each field maps to the JSON key of the same name.
 */
data class ExpediteQuote(
    @SerializedName("choices") val choices: List<Choices>,
    @SerializedName("userUuid") val userUuid: String,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("namespaceId") val namespaceId: Int,
    @SerializedName("signature") val signature: String
) : GBResponse()

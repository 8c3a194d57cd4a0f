/*
 * Gson model of the home page reply: a status and a list of tiles, both nullable.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.Status

data class LeonardoHomePageResponse(
        @SerializedName("status")
        val status: Status?,
        @SerializedName("tiles")
        val tiles: ArrayList<LeonardoHomePageTileResponse>?)

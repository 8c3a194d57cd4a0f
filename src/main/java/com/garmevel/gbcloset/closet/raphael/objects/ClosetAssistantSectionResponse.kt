/*
 * Top-level body of the closet assistant response: a status, the list of cards and event
 * information, each nullable because the JSON may omit it.
 */
package com.garmevel.gbcloset.closet.raphael.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.objects.response.Status

import java.util.ArrayList

data class ClosetAssistantSectionResponse(
    @SerializedName("status") val status: Status?,
    @SerializedName("cards") val cards: ArrayList<ClosetAssistantCardData>?,
    @SerializedName("eventInfo") val eventInformation: EventInformation?
)

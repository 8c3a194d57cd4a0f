/*
 * Immutable request body that Gson serializes with a lineItems list of LineItemsInfo entries, an
 * includeRewards flag and a taxType string.
 */
package com.garmevel.gbcloset.closet.objects.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class VertexInfoQuoteRequest(@SerializedName("lineItems") val  lineItemsInfo: ArrayList<LineItemsInfo>
                                  , @SerializedName("includeRewards") val includeRewards: Boolean
                                  , @SerializedName("taxType") val taxType: String
                                    ) {
}

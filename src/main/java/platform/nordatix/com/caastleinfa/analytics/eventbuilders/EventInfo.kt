/*
 * Pairs a customer UUID with the SKU list it is given, forming an eventInfo value.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import platform.caastle.com.caastleinfa.analytics.events.objects.request.GBEvent

data class EventInfo(
    val customerUUID: String,
    val skuList: List<GBEvent.ISkuInfo>
)

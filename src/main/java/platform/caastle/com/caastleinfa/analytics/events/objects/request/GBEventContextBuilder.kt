/*
 * Builds a request context holding a customer UUID and the fixed cluster "app.android". Both
 * builder methods set exactly the same two keys and return the builder for chaining, and instances
 * report the engineering analytics type.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request

import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EventBuilder

class GBEventContextBuilder : EventBuilder<GBEventContextBuilder>() {
    fun GBEventContext(customerUUID: String): GBEventContextBuilder {
        set(GBEventContextBuilder.CUSTOMER_UUID, customerUUID)
        set(GBEventContextBuilder.CLUSTER, "app.android")
        return this
    }

    fun GBEventTxInfo(customerUUID: String): GBEventContextBuilder {
        set(GBEventContextBuilder.CUSTOMER_UUID, customerUUID)
        set(GBEventContextBuilder.CLUSTER, "app.android")
        return this
    }

    override fun getAnalyticsType(): String = "engineeringAnalyticsEvent"

    companion object {
        const val CUSTOMER_UUID = "customerUUID"
        const val CLUSTER = "cluster"
    }
}

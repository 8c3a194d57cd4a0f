/*
 * Assembles an engineering analytics event as entries in the inherited event map. Each setter
 * writes one top-level section, mostly as a Gson JsonObject, and returns the builder so calls
 * chain. SKU data takes two routes: setSkuInfo appends JSON objects to skuList, while
 * setSkuInfoTTB and setTTBEventInfo gather ISkuInfo objects in a private list that is wrapped in
 * an EventInfo under the eventInfo key. Several setters write that same eventInfo key, so
 * whichever runs last decides the section. The finished map comes from the inherited build, tagged
 * with this builder's analytics type.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import com.google.gson.JsonObject
import platform.caastle.com.caastleinfa.analytics.events.objects.request.GBEvent

class EngineeringEventKafkaBuilder : EventBuilder<EngineeringEventKafkaBuilder>() {
    val skuList = ArrayList<JsonObject>()
    /**
     * Created on first use and kept for the builder's life. Every EventInfo made here receives
     * this same list, so SKUs added later also appear in an EventInfo already stored.
     */
    private val mSkuInfoList: ArrayList<GBEvent.ISkuInfo> by lazy { arrayListOf<GBEvent.ISkuInfo>() }

    companion object {
        const val NAMESPACE_ID = "nameSpaceId"
        const val EVENT_ID = "eventId"
        const val CLUSTER = "cluster"
        const val RECEIVED_TS = "receivedTs"
        const val EVENT_FAMILY = "eventFamily"
        const val EVENT_TYPE = "eventType"
        const val EVENT_TIME_STAMP = "eventTs"
        const val TX_INFO = "txInfo"
        const val EVENT_INFO = "eventInfo"
        /**
         * Holds the same key text as EVENT_INFO, so the size-advisor section replaces, and is
         * replaced by, the other eventInfo setters.
         */
        const val EVENT_INFO_SIZE_ADVISOR = "eventInfo"
        const val DEVELOPERS_FIELD = "developersFields"
        const val VERSION_INFO = "versionInfo"
        const val SESSION_INFO = "sessionInfo"
        const val PLATFORM_INFO = "platformInfo"
        const val USER_INFO = "userInfo"
        const val LOCATION = "location"
    }


    fun setEngineeringEvent(
        eventId: String?,
        cluster: String?,
        receivedTs: String?,
        nameSpaceId: Int?,
        eventFamily: String?,
        eventType: String?, eventTimeStamp: String?
    ): EngineeringEventKafkaBuilder {
        // Each non-null argument becomes its own top-level entry. A null argument leaves its key
        // untouched, so a value from an earlier call stays. nameSpaceId is stored as an Int and
        // the rest as strings.
        eventId?.let { set(EngineeringEventKafkaBuilder.EVENT_ID, it) }
        cluster?.let { set(EngineeringEventKafkaBuilder.CLUSTER, it) }
        receivedTs?.let { set(EngineeringEventKafkaBuilder.RECEIVED_TS, it) }
        nameSpaceId?.let { set(EngineeringEventKafkaBuilder.NAMESPACE_ID, it) }
        eventFamily?.let { set(EngineeringEventKafkaBuilder.EVENT_FAMILY, it) }
        eventType?.let { set(EngineeringEventKafkaBuilder.EVENT_TYPE, it) }
        eventTimeStamp?.let { set(EngineeringEventKafkaBuilder.EVENT_TIME_STAMP, it) }
        return this
    }

    fun setTxInfo(
        baseEventId: String?,
        sourceEventId: String?,
        baseEventTs: String?
    ): EngineeringEventKafkaBuilder {
        // txInfo is always written, as an empty object when all three ids are null.
        val transactionObject = JsonObject()
        baseEventId?.let { transactionObject.addProperty("baseEventId", baseEventId) }
        sourceEventId?.let { transactionObject.addProperty("sourceEventId", sourceEventId) }
        baseEventTs?.let { transactionObject.addProperty("baseEventTs", baseEventTs) }
        set(TX_INFO, transactionObject)
        return this
    }

    fun setSkuInfo(
        salePrice: Int?,
        context: String?,
        discount: Int?,
        skuId: String?,
        ttbPrice: Int?,
        retailPrice: Int?,
        orderId: Int?,
        rfSource: Int?,
        priceBeforeDiscount: Int?,
        carouselId: Int?,
        position: Int?,
        recommendationType: String?
    ): EngineeringEventKafkaBuilder {
        // Null fields are left out of the object rather than written as JSON null. Each call
        // appends one more object, so three calls leave three entries in skuList.
        val productObject = JsonObject()
        salePrice?.let { productObject.addProperty("salePrice", it) }
        context?.let { productObject.addProperty("context", it) }
        discount?.let { productObject.addProperty("discount", it) }
        skuId?.let { productObject.addProperty("skuId", it) }
        ttbPrice?.let { productObject.addProperty("ttbPrice", it) }
        retailPrice?.let { productObject.addProperty("retailPrice", it) }
        orderId?.let { productObject.addProperty("orderId", it) }
        rfSource?.let { productObject.addProperty("rfSource", it) }
        priceBeforeDiscount?.let { productObject.addProperty("priceBeforeDiscount", it) }
        carouselId?.let { productObject.addProperty("carouselId", it) }
        position?.let { productObject.addProperty("position", it) }
        recommendationType?.let { productObject.addProperty("recommendationType", it) }
        skuList.add(productObject)
        return this
    }

    fun setSkuInfoTTB(skuInfo: GBEvent.ISkuInfo): EngineeringEventKafkaBuilder {
        mSkuInfoList.add(skuInfo)
        return this
    }

    /**
     * Uses the SKUs collected so far by setSkuInfoTTB; if none were collected, the EventInfo list
     * is empty.
     */
    fun setEventInfo(customerUUID: String): EngineeringEventKafkaBuilder {
        set(EVENT_INFO, EventInfo(customerUUID, mSkuInfoList))
        return this
    }

    fun setEventInfo(
        customerUUID: String?,
        context: String?,
        skuId: String?
    ): EngineeringEventKafkaBuilder {
        // Unlike setSkuInfo, a null argument still adds its key, which Gson stores as JSON null.
        val productObject = JsonObject()
        productObject.addProperty("customerUUID", customerUUID)
        productObject.addProperty("context", context)
        productObject.addProperty("skuId", skuId)
        set(EVENT_INFO, productObject)
        return this
    }

    fun setDevelopersField(): EngineeringEventKafkaBuilder {
        set(DEVELOPERS_FIELD, JsonObject())
        return this
    }

    fun setVersionInfo(): EngineeringEventKafkaBuilder {
        val schemaVersion = JsonObject()
        // The schema version is a fixed value and is not taken from the caller.
        schemaVersion.addProperty("pubSchemaVersion", "1.0.0")
        set(VERSION_INFO, schemaVersion)
        return this
    }

    fun setSessionInfo(): EngineeringEventKafkaBuilder {
        // All three session fields are constants, so nothing from the caller reaches this section.
        val sessionInfo = JsonObject()
        sessionInfo.addProperty("pageUrl", "")
        sessionInfo.addProperty("sessionId", "")
        sessionInfo.addProperty("referralPageUrl", "")

        set(SESSION_INFO, sessionInfo)
        return this
    }

    fun setPlatformInfo(
        deviceType: String,
        osVersion: String,
        deviceResolution: String,
        osType: String,
        rawUserAgent: String,
        browserType: String
    ): EngineeringEventKafkaBuilder {
        val platformInfo = JsonObject()
        platformInfo.addProperty("deviceType", deviceType)
        platformInfo.addProperty("osVersion", osVersion)
        platformInfo.addProperty("deviceResolution", deviceResolution)
        platformInfo.addProperty("osType", osType)
        platformInfo.addProperty("rawUserAgent", rawUserAgent)
        platformInfo.addProperty("browserType", browserType)
        set(PLATFORM_INFO, platformInfo)
        return this
    }

    fun setUserInfo(customerUUID: String?): EngineeringEventKafkaBuilder {
        val userInfo = JsonObject()
        // loggedInStatus is always true, whatever customerUUID is, null included.
        userInfo.addProperty("loggedInStatus", true)
        userInfo.addProperty("customerUUID", customerUUID)
        set(USER_INFO, userInfo)
        return this
    }

    // Size advisor build
    fun setEventInfoSizeAdvisor(
        advisedSize: String?,
        advisedSizeAvailableInInventoryInCirculation: Boolean?,
        saAlgorithm: String?,
        customerUUID: String?,
        statusMsg: String?,
        advisedSizeAvailableForClosetingNow: Boolean?,
        context: String?,
        sizeAdvisorProvisioned: Boolean?,
        bucketId: String?,
        styleColor: String?
    ): EngineeringEventKafkaBuilder {
        // Most values pass through toString, so a null argument becomes the text "null" and
        // Booleans become "true" or "false". sizeAdvisorProvisioned and bucketId are added as they
        // are: the Boolean stays a JSON boolean, and nulls become JSON null.
        val productObject = JsonObject()
        productObject.addProperty("advisedSize", advisedSize.toString())
        productObject.addProperty(
            "advisedSizeAvailableInInventoryInCirculation",
            advisedSizeAvailableInInventoryInCirculation.toString()
        )
        productObject.addProperty("saAlgorithm", saAlgorithm.toString())
        productObject.addProperty("customerUUID", customerUUID.toString())
        productObject.addProperty("statusMsg", statusMsg.toString())
        productObject.addProperty(
            "advisedSizeAvailableForClosetingNow",
            advisedSizeAvailableForClosetingNow.toString()
        )
        productObject.addProperty("context", context.toString())
        productObject.addProperty("sizeAdvisorProvisioned", sizeAdvisorProvisioned)
        productObject.addProperty("bucketId", bucketId)
        productObject.addProperty("styleColor", styleColor.toString())
        set(EVENT_INFO_SIZE_ADVISOR, productObject)
        return this
    }

    fun setLocation(
        sourceIp: String,
        rawXForwardFor: String,
        State: String,
        latlong: String,
        Country: String,
        City: String,
        endUserIp: String
    ): EngineeringEventKafkaBuilder {
        val location = JsonObject()
        // Keys are written exactly as given, so State, Country and City keep their capital first
        // letter.
        location.addProperty("sourceIp", sourceIp)
        location.addProperty("rawXForwardFor", rawXForwardFor)
        location.addProperty("State", State)
        location.addProperty("latlong", latlong)
        location.addProperty("Country", Country)
        location.addProperty("City", City)
        location.addProperty("endUserIp", endUserIp)


        set(LOCATION, location)
        return this
    }

    fun setTTBEventInfo(
        skuInfo: GBEvent.ISkuInfo, customerUUID: String?
    ): EngineeringEventKafkaBuilder {
        // With a UUID, the SKU joins the shared list and eventInfo becomes an EventInfo holding
        // every SKU collected so far. With a null UUID, the bare skuInfo is stored under eventInfo
        // and the list is left unchanged.
        customerUUID?.let {
            mSkuInfoList.add(skuInfo)
            set(EngineeringEventKafkaBuilder.EVENT_INFO, EventInfo(it, mSkuInfoList))
         } ?: kotlin.run { set(EngineeringEventKafkaBuilder.EVENT_INFO, skuInfo) }
        return this
    }

    override fun getAnalyticsType(): String {
        // build stores this value under analyticsTriggerType to mark the kind of event.
        return "engineeringKafkaAnalyticsEvent"
    }

}

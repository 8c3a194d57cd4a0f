/*
 * Collects the fields of one engineering analytics event as key/value pairs, through chained
 * setters that each pass values to the base EventBuilder's set and return this. Keys come from the
 * companion constants, and getAnalyticsType supplies the fixed type tag for the event. SKU entries
 * build up in a list that the builder owns, while the style and filter lists are handed to set as
 * the caller gives them. Call order matters where methods share keys: setEngineeringEvent and the
 * eleven-argument setEventBase both write EVENT_ID and EVENT_TYPE, and setEventFamily and that
 * overload both write CLUSTER.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import java.util.ArrayList

import platform.nordatix.com.businessentity.common.EventInformation
import platform.caastle.com.caastleinfa.analytics.events.objects.request.GBEvent
import platform.caastle.com.caastleinfa.analytics.events.objects.request.productStyle

class EngineeringEventBuilder : EventBuilder<EngineeringEventBuilder>() {

    /**
     * SKU entries build up across addSkuInfo calls, and the list is created only when the first
     * one is added.
     */
    private val mSkuInfoList by lazy { ArrayList<GBEvent.ISkuInfo>() }
    private val mStyleViewList by lazy { ArrayList<productStyle>() }
    private val mViewdStyleList by lazy { ArrayList<productStyle>() }

    /**
     * This method adds Base event fields to Builder Class
     *
     * @param eventId
     * @param screen
     * @param eventType
     *
     * @return this builder
     */

    fun setEngineeringEvent(eventId: String, screen: String, eventType: String?) : EngineeringEventBuilder{

        set(EVENT_ID, eventId)
        set(EVENT_SCREEN, screen)
        // A null eventType leaves EVENT_TYPE unwritten, whereas the setEventBase overloads write
        // an empty string for a null type.
        if (eventType != null)
            set(EVENT_TYPE, eventType)

        return this
    }

    /**
     * A null id or timestamp leaves that key unwritten, but a null type still writes
     * BASE_EVENT_TYPE as an empty string, so that key is written on every call.
     */
    fun setEventBase(sourceEventId: String, baseEventId: String?, baseEventTs: String?, baseEventType: String?)  : EngineeringEventBuilder{

        set(SOURCE_EVENT_ID, sourceEventId)
        baseEventId?.let { set(BASE_EVENT_ID, it) }
        baseEventTs?.let { set(BASE_EVENT_TS, it) }
        if (baseEventType != null)
            set(BASE_EVENT_TYPE, baseEventType)
        else
            set(BASE_EVENT_TYPE, "")
        return this
    }

    /**
     * Unlike the other overloads, this one writes to EVENT_ID, EVENT_TIMESTAMP and EVENT_TYPE
     * rather than the BASE_ keys. tenantNameSpace must be non-null, because the !! throws after
     * SOURCE_EVENT_ID is set and before anything else is. For example, setEngineeringEvent("e1",
     * "home", "click") followed by this call with baseEventId "b7" and baseEventType null writes
     * eventId "b7" and eventType "", over the earlier values.
     */
    fun setEventBase(sourceEventId: String, baseEventId: String?, baseEventTs: String?, baseEventType: String?, tenantNameSpace: Int?, collectionId: String?, collectionPageNumber: Int?, customerUUID: String?,
                             position: Int?, cluster: String?, style: String?)  : EngineeringEventBuilder{

        set(SOURCE_EVENT_ID, sourceEventId)
        set(TENANT_NAMESPACE, tenantNameSpace!!)
        baseEventId?.let { set(EVENT_ID, it) }
        baseEventTs?.let { set(EVENT_TIMESTAMP, it) }
        collectionId?.let {     set(COLLECTION_ID, it) }
        collectionPageNumber?.let {  set(COLLECTION_PAGE_NUMBER, it) }
        customerUUID?.let {   set(CUSTOMER_UUID, it) }
        cluster?.let {   set(CLUSTER, it) }
        position?.let {   set(POSITION, it) }
        style?.let {  set(STYLE, it) }
        if (baseEventType != null)
            set(EVENT_TYPE, baseEventType)
        else
            set(EVENT_TYPE, "")
        return this
    }

    /**
     * This does the same as the four-argument overload but reads from EventInformation, and it
     * also skips SOURCE_EVENT_ID when that field is null.
     */
    fun setEventBase(eventInformation : EventInformation) : EngineeringEventBuilder{

        if(eventInformation.sourceEventId != null)
            set(SOURCE_EVENT_ID, eventInformation.sourceEventId!!)

        if(eventInformation.baseEventId != null)
            set(BASE_EVENT_ID, eventInformation.baseEventId!!)

        if(eventInformation.baseEventTs != null)
            set(BASE_EVENT_TS, eventInformation.baseEventTs!!)

        if(eventInformation.baseEventType != null)
            set(BASE_EVENT_TYPE, eventInformation.baseEventType!!)
        else
            set(BASE_EVENT_TYPE, "")

        return this
    }

    /**
     * Method for adding Device info into the event map
     *
     * @param deviceType
     * @param deviceResolution
     * @param osType
     * @param osVersion
     * @param rawUserAgent
     *
     * @return this builder
     */
    fun setPlatformInfo(deviceType: String, deviceResolution: String, osType: String, osVersion: String , rawUserAgent: String)  : EngineeringEventBuilder{
        set(DEVICE_TYPE, deviceType)
        set(DEVICE_RESOLUTION, deviceResolution)
        set(OS_TYPE, osType)
        set(OS_VERSION, osVersion)
        set(BROWSER_TYPE, "app")
        set(EVENT_RAW_USER_AGENT, rawUserAgent)
        // All six keys are written on every call, and BROWSER_TYPE is the literal "app" whatever
        // the arguments are.
        return this
    }

    /**
     * The events argument is stored under the key "eventTs", which is the value of EVENTS. All
     * seven keys are written on every call.
     */
    fun setEventFamily(events: String, cluster: String, eventFamily: String, developersFields: String, statusMsg: String, nameSpaceId: String, saAlgorithm: String) : EngineeringEventBuilder{

        set(EVENTS, events)
        set(CLUSTER, cluster)
        set(EVENT_FAMILY, eventFamily)
        set(NAME_SPACE_ID, nameSpaceId)
        set(DEVELOPERS_FIELDS, developersFields)
        set(STATUS_MSG, statusMsg)
        set(SA_ALGORITHM, saAlgorithm)

        return this
    }

    /**
     * A null Boolean is stored as the string "null", so each key is present either way. The stored
     * value is then either a Boolean such as true or the String "null", depending on the input.
     */
    fun setSizeAdvisory(sizeAdvisorProvisioned: Boolean?, styleColor: String, advisedSize: String, advisedSizeAvailableInInventoryInCirculation: Boolean?, advisedSizeAvailableForClosetingNow: Boolean?, bucketId: String) : EngineeringEventBuilder{

        set(SIZE_ADVISOR_PROVISIONED, sizeAdvisorProvisioned ?: "null")
        set(STYLE_COLOR, styleColor)
        set(ADVISED_SIZE, advisedSize)
        set(ADVISED_SIZE_AVAILABLE_IN_INVENTORY, advisedSizeAvailableInInventoryInCirculation ?: "null")
        set(ADVISED_SIZE_AVAILABLE_CLOSET, advisedSizeAvailableForClosetingNow ?: "null")
        set(BUCKET_ID, bucketId)
        return this
    }

    /**
     * Each call appends to the builder's list and passes that same list under EVENT_SKU_INFO
     * again, so two calls leave a two-element list under "skuInfo".
     */
    fun addSkuInfo(skuInfo : GBEvent.ISkuInfo):EngineeringEventBuilder{
        mSkuInfoList.add(skuInfo)
        set(EVENT_SKU_INFO,mSkuInfoList)
        return this
    }
    /**
     * This does not build up entries the way addSkuInfo does: each call passes the given list
     * straight to set under "styleList".
     */
    fun addStyleViewInfo(style : ArrayList<productStyle>):EngineeringEventBuilder{
        set(STYLE_VIEW_LIST,style)
        return this
    }

    /**
     * Like addStyleViewInfo, this passes the given list directly to set, here under
     * "viewedStyleList".
     */
    fun addViewedStyleInfo(style : ArrayList<productStyle>):EngineeringEventBuilder{
        set(VIEW_STYLE_LIST,style)
        return this
    }

    /**
     * This writes only SOURCE_EVENT_ID, which is the same key that the setEventBase overloads
     * write.
     */
    fun setSourceEventId(sourceEventId:String):EngineeringEventBuilder{
        set(SOURCE_EVENT_ID, sourceEventId)
        return this
    }

    /**
     * This writes any key with any value. Companion keys that no dedicated setter covers, such as
     * SKU or PAGE_SIZE, can be set through it.
     */
    fun setValue(key: String,value  : Any):EngineeringEventBuilder{
        set(key,value)
        return this
    }

    /**
     * Each filter list is written under its own key, including when the list is empty.
     */
    fun setFilterApplied(appliedColorFilters : ArrayList<String>, appliedSizeFilters : ArrayList<String>,
                         appliedBrandFilters : ArrayList<String>):EngineeringEventBuilder{

        set(APPLIED_COLOR,appliedColorFilters)
        set(APPLIED_SIZE,appliedSizeFilters)
        set(APPLIED_BRAND,appliedBrandFilters)

        return this
    }

    /**
     * This tag is the same for every event built with this class.
     */
    override fun getAnalyticsType(): String {
        return "engineeringKafkaAnalyticsEvent"
    }

    /**
     * These are the keys of the event map, and it is the string value, not the constant name, that
     * goes into the event. For example, EVENTS is "eventTs" and CUSTOMER_UUID is "customerUuid".
     */
    companion object{
        const val EVENT_SCREEN = "screen"
        const val EVENT_TYPE = "eventType"
        const val EVENT_ID = "eventId"

        const val SOURCE_EVENT_ID = "sourceEventId"
        const val BASE_EVENT_ID = "baseEventId"
        const val BASE_EVENT_TS = "baseEventTs"
        const val BASE_EVENT_TYPE = "baseEventType"

        const val DEVICE_TYPE = "deviceType"
        const val DEVICE_RESOLUTION = "deviceResolution"
        const val OS_TYPE = "osType"
        const val OS_VERSION = "osVersion"
        const val BROWSER_TYPE = "browserType"
        const val EVENT_RAW_USER_AGENT  = "rawUserAgent"
        const val EVENTS = "eventTs"
        const val CLUSTER = "cluster"
        const val EVENT_FAMILY = "eventFamily"
        const val NAME_SPACE_ID = "nameSpaceId"
        const val DEVELOPERS_FIELDS = "developersFields"
        const val STATUS_MSG = "statusMsg"
        const val SA_ALGORITHM = "saAlgorithm"
        const val SIZE_ADVISOR_PROVISIONED = "sizeAdvisorProvisioned"
        const val STYLE_COLOR = "styleColor"
        const val ADVISED_SIZE = "advisedSize"
        const val ADVISED_SIZE_AVAILABLE_IN_INVENTORY = "advisedSizeAvailableInInventoryInCirculation"
        const val ADVISED_SIZE_AVAILABLE_CLOSET = "advisedSizeAvailableForClosetingNow"
        const val BUCKET_ID = "bucketId"

        const val COLLECTION_ID = "collectionId"
        const val COLLECTION_PAGE_NUMBER = "collectionPageNumber"
        const val CUSTOMER_UUID = "customerUuid"
        const val POSITION = "position"
        const val STYLE = "style"
        const val EVENT_TIMESTAMP = "eventTimestamp"

        const val SKU = "sku"
        const val PAGE_NUMBER = "pageNumber"
        const val PAGE_SIZE = "pageSize"
        const val LAYOUT = "layout"
        const val START_POSITION = "startPosition"
        const val CHOSEN_SIZE = "chosenSize"

        const val EVENT_DEBUG = "debug"
        const val EVENT_SKU_INFO = "skuInfo"
        const val STYLE_VIEW_LIST = "styleList"
        const val VIEW_STYLE_LIST = "viewedStyleList"
        const val TENANT_NAMESPACE = "tenantNamespace"

        const val APPLIED_COLOR = "appliedColorFilters"
        const val APPLIED_SIZE = "appliedSizeFilters"
        const val APPLIED_BRAND = "appliedBrandFilters"
    }
}

/*
 * Builds the "engineeringACGAnalyticsEvent" analytics payload by writing keyed values through the
 * inherited set method of EventBuilder. Callers chain the setters, and each one returns the same
 * builder, so all writes go into one shared record. The two setEventBase overloads fill different
 * keys. The argument-list form writes EVENT_ID, EVENT_TIMESTAMP and EVENT_TYPE, while the
 * EventInformation form writes BASE_EVENT_ID, BASE_EVENT_TS and BASE_EVENT_TYPE. The remaining
 * setters attach style lists, filter lists or arbitrary keys.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import java.util.ArrayList

import platform.nordatix.com.businessentity.common.EventInformation
import platform.caastle.com.caastleinfa.analytics.events.objects.request.productStyle
import platform.caastle.com.caastleinfa.analytics.events.utils.GBEventEmitter

class EngineeringEventACGBuilder : EventBuilder<EngineeringEventACGBuilder>()
{
    private val mStyleViewList by lazy {
        ArrayList<productStyle>()
    }

    private val mViewdStyleList by lazy {
        ArrayList<productStyle>()
    }

    companion object {

        // Event List Item Ids
        const val SKU = "sku"
        const val POSITION = "position"
        const val STYLE_COLOR = "styleColor"
        const val CHOSEN_SIZE = "chosenSize"
        const val STYLE_VIEW_LIST = "styleList"
        const val VIEW_STYLE_LIST = "viewedStyleList"

        // Event Record Item Ids
        const val TENANT_NAMESPACE = "tenantNamespace"
        const val EVENT_TYPE = "eventType"
        const val EVENT_TIMESTAMP = "eventTimestamp"
        const val EVENT_ID = "eventId"
        const val EVENT_SCREEN = "screen"
        const val LAYOUT = "layout"

        // Event List Item Ids
        const val PAGE_NUMBER = "pageNumber"
        const val COLLECTION_ID = "collectionId"
        const val COLLECTION_PAGE_NUMBER = "collectionPageNumber"
        const val PAGE_SIZE = "pageSize"
        const val START_POSITION = "startPosition"

        // Event List Item Ids
        const val LAYOUT_VALUE = "2*2"
        const val BASE_EVENT_ID = "baseEventId"
        const val BASE_EVENT_TS = "baseEventTs"
        const val BASE_EVENT_TYPE = "baseEventType"
        const val SOURCE_EVENT_ID = "sourceEventId"

        const val APPLIED_COLOR = "appliedColorFilters"
        const val APPLIED_SIZE = "appliedSizeFilters"
        const val APPLIED_BRAND = "appliedBrandFilters"

        // Event List Item Ids
        const val CUSTOMER_UUID = "customerUuid"
        const val CLUSTER = "cluster"
        const val STYLE = "style"
    }

    /**
     * Returns a fixed type name that tags every event built by this class, whatever keys were set.
     */
    override fun getAnalyticsType(): String
    {
        return "engineeringACGAnalyticsEvent"
    }

    fun setEventBase(sourceEventId: String?, baseEventId: String?, baseEventTs: String?, baseEventType: String?, tenantNameSpace: Int?, collectionId : String?, collectionPageNumber : Int?, customerUUID : String?, position : Int?, cluster : String?, style: String?) : EngineeringEventACGBuilder
    {
        // A null sourceEventId is replaced by a freshly generated UUID, so this overload always
        // writes SOURCE_EVENT_ID. The EventInformation overload leaves that key unwritten when its
        // id is null.
        if(sourceEventId == null)
        {
            set(SOURCE_EVENT_ID, GBEventEmitter.generateUUID())
        }
        else
        {
            set(SOURCE_EVENT_ID, sourceEventId)
        }

       // Each nullable argument from here on is written only when non-null, so passing null just
       // skips that key in this call. Note that baseEventId and baseEventTs land under EVENT_ID
       // and EVENT_TIMESTAMP here, not under the BASE_EVENT_* keys.
       if(tenantNameSpace != null)
        {
            set(TENANT_NAMESPACE, tenantNameSpace)
        }

        if(baseEventId != null)
        {
            set(EVENT_ID, baseEventId)
        }

        if(baseEventTs != null)
        {
            set(EVENT_TIMESTAMP, baseEventTs)
        }

        if(collectionId != null) {
            set(COLLECTION_ID, collectionId)
        }


        if(collectionPageNumber != null) {
            set(COLLECTION_PAGE_NUMBER, collectionPageNumber)
        }


        if(customerUUID != null) {
            set(CUSTOMER_UUID, customerUUID)
        }

        if(cluster != null) {
            set(CLUSTER, cluster)
        }

        if(position != null) {
            set(POSITION, position)
        }

        if(style != null) {
            set(STYLE, style)
        }


        // EVENT_TYPE is always written. For example, a call with baseEventType = null records ""
        // under "eventType".
        if(baseEventType != null)
        {
            set(EVENT_TYPE, baseEventType)
        }
        else
        {
            set(EVENT_TYPE, "")
        }

        return this
    }

    /**
     * Copies the source and base-event fields from EventInformation, skipping any that are null.
     * The one exception is BASE_EVENT_TYPE, which is always written and falls back to "" when
     * null.
     */
    fun setEventBase(eventInformation: EventInformation) : EngineeringEventACGBuilder
    {
        if(eventInformation.sourceEventId != null)
        {
            set(SOURCE_EVENT_ID, eventInformation.sourceEventId)
        }

        if(eventInformation.baseEventId != null)
        {
            set(BASE_EVENT_ID, eventInformation.baseEventId)
        }

        if(eventInformation.baseEventTs != null)
        {
            set(BASE_EVENT_TS, eventInformation.baseEventTs)
        }

        if(eventInformation.baseEventType != null)
        {
            set(BASE_EVENT_TYPE, eventInformation.baseEventType)
        }
        else
        {
            set(BASE_EVENT_TYPE, "")
        }

        return this
    }

    /**
     * Passes the caller's list to set under "styleList", and addViewedStyleInfo does the same
     * under "viewedStyleList". Neither touches the lazy lists declared above.
     */
    fun addStyleViewInfo(style : ArrayList<productStyle>) : EngineeringEventACGBuilder
    {
        set(STYLE_VIEW_LIST, style)
        return this
    }

    fun addViewedStyleInfo(style : ArrayList<productStyle>) : EngineeringEventACGBuilder
    {
        set(VIEW_STYLE_LIST, style)
        return this
    }



    fun setSourceEventId(sourceEventId: String) : EngineeringEventACGBuilder
    {
        set(SOURCE_EVENT_ID, sourceEventId)
        return this
    }

    /**
     * Writes any key with any non-null value, for fields that have no dedicated setter.
     */
    fun setValue(key: String, value: Any) : EngineeringEventACGBuilder
    {
        set(key, value)
        return this
    }


    /**
     * Always writes all three filter keys together, so a caller with no filters of one kind must
     * pass an empty list for it.
     */
    fun setFilterApplied(appliedColorFilters: ArrayList<String>, appliedSizeFilters: ArrayList<String>, appliedBrandFilters: ArrayList<String>) : EngineeringEventACGBuilder
    {
        set(APPLIED_COLOR, appliedColorFilters)
        set(APPLIED_SIZE, appliedSizeFilters)
        set(APPLIED_BRAND, appliedBrandFilters)


        return this
    }

}

package com.nordatix.components.productclosetplugin

import android.app.Application

import com.nordatix.components.productclosetplugIn.R

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder
import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventTypes
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.businessentity.product.ProductSizeChartInfo

/**
 * Builds analytics events for the product screens and sends each one at once through
 * NordatixServices.analyticsService.
 */
class ProductAnalyticsEventsHandler(private val application: Application) {

    /**
     * Resolved once in init. Only the add-to-closet and size-dropdown events read this field. The
     * other product-screen events fetch the same string resource on each call, so reassigning it
     * does not change them.
     */
    var sourceScreenName: String
    val actionAddToCloset: String
    var actionSizeDropDown: String
    val SCREEN = "product page"

    init {
        val context = application.applicationContext
        sourceScreenName =
            context.resources.getString(R.string.analytics_open_screen_product)
        actionAddToCloset =
            context.resources.getString(R.string.analytics_custom_event_action_tap_add_to_closet)
        actionSizeDropDown =
            context.resources.getString(R.string.analytics_custom_event_action_tap_select_size_dropdown)
    }

    fun sendCustomEventForAddToCloset(eventLabel: String) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                sourceScreenName, actionAddToCloset, eventLabel, null
            ).build()
        )
    }

    /**
     * The screen and action are looked up from resources on every call. eventLabel may be null and
     * is passed through unchanged.
     */
    fun sendCustomEventWhenProductDetailsTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_product_details),
                eventLabel,
                null
            ).build()
        )
    }

    fun currentGBEventTimeStamp(): String {
        // Local wall-clock time to the second, with no zone offset and no fraction, for example
        // "yyyy-MM-dd HH:mm:ss" filled in. A fresh formatter is built on every call.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return LocalDateTime.now().format(formatter)
    }

    /**
     * Same action as the product-details tap, but it is reported under the dart collection screen
     * name rather than the product screen.
     */
    fun sendCustomEventWhenProductDetailsTappedQCLink(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_dart_collection),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_product_details),
                eventLabel,
                null
            ).build()
        )
    }

    fun sendCustomEventWhenSizeSelectionMenuIsTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                sourceScreenName,
                actionSizeDropDown, eventLabel, null
            ).build()
        )
    }

    fun sendCustomEventWhenProductPageBackIconTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_product_back),
                eventLabel,
                null
            ).build()
        )
    }

    fun sendCustomEventWhenSizeGuideButtonTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_size_guide),
                eventLabel,
                null
            ).build()
        )
    }

    fun sendCustomEventWhenProductImageIsTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_product_image),
                eventLabel,
                null
            ).build()
        )
    }
    /**
     * The action comes from the caller instead of a resource. A null action throws
     * NullPointerException at the !! before anything is sent.
     */
    fun sendCustomEventOnSizeSelected(eventLabel: String?, action: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_dart_collection),
                action!!,
                eventLabel,
                null
            ).build()
        )
    }
    fun sendNonInteractiveEventWhenSysDisplayQCModal(eventLabel: String?, eventCategory: String) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_dart_collection),
                application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_display_qc_modal),
                eventLabel, null
            ).build()
        )
    }
    fun sendNonInteractiveEventWhenAutoAdvisedSizeFound(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_auto_advised_size),
                eventLabel, null
            ).build())
    }
    fun sendNonInteractiveEventWhenAutoAdvisedSizeNotFound(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_auto_advised_size_not_found),
                eventLabel, null
            ).build())
    }

    fun sendCustomEventWhenReviewLinkTapped(eventLabel: String?) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                application.applicationContext.resources.getString(R.string.analytics_open_screen_product),
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_click_product_reviews),
                eventLabel, null
            ).build())
    }
    /**
     * Sends a product-page engineering event carrying the size-advisor result.
     * sysSizeAdvisorGenerated gets isAvailable as given, while inventoryScope gets the combined
     * value computed below.
     */
    fun sizeAdvisorySuccessEngineeringEvent(productSizeChartInfo: ProductSizeChartInfo, isInventory:Boolean, targateSkus:String, sku:String, pageSource:String, isAvailable:Boolean) {
        // If isAvailable is true this is true; otherwise it takes isInventory. So false and true
        // gives true, and false and false gives false.
        val advisedSizeAvailable = if(isAvailable) true else isInventory
        // Each engineering event gets its own random UUID and its own timestamp, so two calls
        // never share an id.
        val uuid = UUID.randomUUID().toString()
        val gbTimeStamp = currentGBEventTimeStamp()
        val eventTypeKey = GBEventTypes.PRODUCT_PAGE.eventType
        // The event key is the text before the first dot. For "a.b.c" it is "a", and a type with
        // no dot is used whole.
        val eventKey = eventTypeKey.split(".")[0]
        // The tenant config must already be loaded, because the !! on tenantConfigResponseData
        // throws NullPointerException when it is null. The transaction and session id are sent as
        // empty strings.
        NordatixServices.analyticsService.send(
                EngineeringEventKafkaBuilder()
                        .setEngineeringEvent(
                                uuid = uuid,
                                source = "app.android",
                                tenantId = null,
                                namespace = NordatixConfig.tenantConfig.tenantConfigResponseData!!.tenant.namespaceId,
                                eventKey = eventKey,
                                eventType = eventTypeKey,
                                timestamp = gbTimeStamp
                        )
                        .setTxInfo(transaction = "", tx = NordatixConfig.appConfig.currentSourceEventId, sessionId = "")
                        .setEventInfoSizeAdvisor(targateSkus = targateSkus, inventoryScope = advisedSizeAvailable,
                                saAlgorithm = productSizeChartInfo.saAlgorithm, shopperId = NordatixConfig.userConfig.uuid,
                                sysMessage = productSizeChartInfo.status.message, sysSizeAdvisorGenerated = isAvailable, pageSource = pageSource,
                                sysSizeAdvisorProvisioned = productSizeChartInfo.sizeAdvisorProvisioned, bucketId = productSizeChartInfo.bucketId.toString(),
                                advisedSkuId = productSizeChartInfo.style)
                        .setDevelopersField()
                        .setVersionInfo()
                        .build()
        )
    }

    fun sizeAdvisoryFailureEngineeringEvent(productSizeChartInfo: ProductSizeChartInfo?, pageSource: String) {
        val uuid = UUID.randomUUID().toString()
        val gbTimeStamp = currentGBEventTimeStamp()
        val eventTypeKey = GBEventTypes.PRODUCT_PAGE.eventType
        val eventKey = eventTypeKey.split(".")[0]
        // The same tenant-config precondition applies as in the success event. When
        // productSizeChartInfo is null, saAlgorithm, sysMessage, advisedSkuId and bucketId are
        // sent as the literal text "null". sysSizeAdvisorProvisioned, targateSkus, inventoryScope
        // and sysSizeAdvisorGenerated are sent as real nulls.
        NordatixServices.analyticsService.send(
                EngineeringEventKafkaBuilder()
                        .setEngineeringEvent(
                                uuid = uuid,
                                source = "app.android",
                                tenantId = null,
                                namespace = NordatixConfig.tenantConfig.tenantConfigResponseData!!.tenant.namespaceId,
                                eventKey = eventKey,
                                eventType = eventTypeKey,
                                timestamp = gbTimeStamp
                        )
                        .setTxInfo(transaction = "", tx = NordatixConfig.appConfig.currentSourceEventId, sessionId = "")
                        .setEventInfoSizeAdvisor(targateSkus = null, inventoryScope = null,
                                saAlgorithm = productSizeChartInfo.let {it?.saAlgorithm?:"null"}, shopperId = NordatixConfig.userConfig.uuid,
                                sysMessage = productSizeChartInfo.let {it?.status?.message?:"null"} , sysSizeAdvisorGenerated = null, pageSource = pageSource,
                                sysSizeAdvisorProvisioned = productSizeChartInfo?.sizeAdvisorProvisioned, bucketId = productSizeChartInfo?.bucketId.toString(),
                                advisedSkuId = productSizeChartInfo.let {it?.style?:"null"})
                        .setDevelopersField()
                        .setVersionInfo()
                        .build()
        )
    }

    /**
     * The caller's pageSource is used as the screen name, so these size-advisor events can be
     * reported from any page.
     */
    fun sendCustomEventWhenSysSizeAdvisorProvisioned(eventLabel: String?, pageSource: String) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                pageSource,
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_size_advise_provisioned),
                eventLabel, null
            ).build()
        )
    }
    fun sendCustomEventWhenSysSizeAdvisedAvailable(eventLabel: String?, pageSource: String) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                pageSource,
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_size_advise_available),
                eventLabel, null
            ).build()
        )
    }
    fun sendCustomEventWhenSysSizeAdviseGenerated(eventLabel: String?, pageSource: String) {
        NordatixServices.analyticsService.send(
            CustomEventBuilder().setEvent(
                pageSource,
                application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_size_advise_generated),
                eventLabel, null
            ).build()
        )
    }
    /**
     * Takes no arguments and always records the fixed value "Pre-positioned" under the
     * analytics_custom_event_action_gb_inventory key, through setPersistantCustomData rather than
     * setEvent.
     */
    fun sendCustomDimensionForGBInventoryReceivingType() {
        NordatixServices.analyticsService.send(
            CustomEventBuilder()
                .setPersistantCustomData(
                    application.applicationContext.resources.getString(R.string.analytics_custom_event_action_gb_inventory),
                    "Pre-positioned"
                )
                .build()
        )
    }
}

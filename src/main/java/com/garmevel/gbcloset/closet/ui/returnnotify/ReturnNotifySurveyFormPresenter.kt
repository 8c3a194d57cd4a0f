package com.garmevel.gbcloset.closet.ui.returnnotify

import android.content.Context
import android.os.Bundle

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.objects.response.ReturnNotifyFeedbackResponse
import com.garmevel.gbcloset.closet.objects.response.SMHashResponseData
import com.garmevel.gbcloset.closet.utils.ClosetUtils
import com.garmevel.gbcloset.common.cache.CustomLruCache
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.gbservices.GBServices

import java.io.Serializable
import java.util.ArrayList
import java.util.UUID

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder
import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventTypes
import platform.caastle.com.caastleinfa.analytics.events.objects.request.GBEvent
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Presenter for the return-notify survey. It loads the form, submits the answers with the return
 * and routes to the next screen based on the garments remaining.
 */
class ReturnNotifySurveyFormPresenter(val returnNotifySurveyFormView: IReturnNotifySurveyFormContract.ReturnNotifySurveyFormView, val garmentToBeReturnNotify: ClosetResponseData.ClosetProductState, val recentReturnedNotifiedGarmentList: ArrayList<ClosetResponseData.ClosetProductState>?, val returnNotifyModel : ReturnNotifyModel) : IReturnNotifySurveyFormContract.ReturnNotifySurveyFormPresenter {

    override fun loadSurveyForm(context: Context) {

        // The product image is shown only when product info exists and has a compact image at
        // index 1.
        if (garmentToBeReturnNotify.getProductInfo() != null && garmentToBeReturnNotify.getProductInfo().getImageUrl(1, "COMPACT") != null) {
            returnNotifySurveyFormView.showProductImage(garmentToBeReturnNotify.getProductInfo().getImageUrl(1, "COMPACT"))
        }

        returnNotifySurveyFormView.showLoadingProgressBar(true)

        returnNotifyModel.fetchSurveyFormID(IDownloadCompletedListener { status, data ->

            if (status == GBDownloaderStatusCodes.SUCCESS && data != null && (data as SMHashResponseData).status.code == 0) {
                val response = data as SMHashResponseData
                returnNotifyModel.smHashResponseData = response

                val extra = JSONObject()
                extra.put("uuid", GBAppConfig.getUUID())
                extra.put("sku", returnNotifyModel.garmentToReturn.sku)
                extra.put("product_type", returnNotifyModel.garmentToReturn.productInfo.productType)
                extra.put("user_state", GBAppConfig.getUserState())

                returnNotifySurveyFormView.showSurveyForm(response.form.hash, extra)

            } else {
                returnNotifySurveyFormView.showMessage(context.resources.getString(R.string.something_went_wrong))
                returnNotifySurveyFormView.close()
            }
            returnNotifySurveyFormView.showLoadingProgressBar(false)
        })

    }

    @Throws(JSONException::class)
    override fun onSurveyFormCompleted(feedbackForm: JSONObject) {

        val productSku = garmentToBeReturnNotify.sku
        val min = garmentToBeReturnNotify.ttbQuote?.total
        val minPrice = if (garmentToBeReturnNotify.ttbQuote != null && min != null ) min.toFloat().toLong() else null
        val rnDiscount = garmentToBeReturnNotify.ttbQuote?.userDiscount
        val rnDiscountPrice = if (garmentToBeReturnNotify.ttbQuote != null && rnDiscount != null ) rnDiscount.toFloat().toLong() else null
        val purchasePriceInfo = PriceTTBSkuInfo(0L, productSku, minPrice.toString(), null, null, rnDiscountPrice.toString(), null, "Return Notify - Thank You", NordatixConfig.getUserConfig().uuid)

        val dataCollectionEventUUID = UUID.randomUUID().toString()
        val instrumentedTimestamp = ClosetUtils.currentKafkaEventTimeStamp()
        val gbEventTypes = GBEventTypes.TTB_RETURN_NOTIFY
        var namespaceID = 0
        // namespaceID stays 0 when the tenant config or its response data is absent.
        if(NordatixConfig.getTenantConfig()?.getTenantConfigResponseData()!= null){
           namespaceID =  NordatixConfig.getTenantConfig()!!.getTenantConfigResponseData()!!.getTenant().getNamespaceId()
        }

        // The same instrumented timestamp is passed as both the event time and the final timestamp
        // argument.
        val kafkaRequest = EngineeringEventKafkaBuilder()
                .setEngineeringEvent(
                        dataCollectionEventUUID,
                        "app.android",
                        instrumentedTimestamp,
                        namespaceID,
                        "price",
                        gbEventTypes.eventType,
                        instrumentedTimestamp
                )
                .setTxInfo(
                        NordatixConfig.getAppConfig().baseEventId,
                        NordatixConfig.getAppConfig().currentSourceEventId,
                        NordatixConfig.getAppConfig().baseEventTs
                )
                .setTTBEventInfo(purchasePriceInfo as GBEvent.ISkuInfo, null)
                .setDevelopersField()
                .setVersionInfo()
                .build()

        // The analytics event is sent before the return request, so it goes out whatever the
        // request's outcome. The survey form closes while the request runs.
        NordatixServices.getAnalyticsService().send(kafkaRequest)
        returnNotifySurveyFormView.showLoadingProgressBar(true)

        returnNotifySurveyFormView.closeSurveyForm()
        // This uses the form version stored by loadSurveyForm, so that call must have succeeded
        // first. The expedited flag must be non-null because !! throws otherwise.
        returnNotifyModel.returnGarmentWithFeedback(feedbackForm, returnNotifyModel.smHashResponseData.form.version, garmentToBeReturnNotify.sku, IDownloadCompletedListener { status, data ->
            if (status == GBDownloaderStatusCodes.SUCCESS && data != null) {
                val response = data as ReturnNotifyFeedbackResponse
                if (response.status != null) {
                    // A statusCode of 0 is a full success, 7 is a partial result and anything else
                    // is a failure. The analytics rnStatus values success, partial and failure
                    // follow this split.
                    if (response.status.statusCode == 0) {

                        val combinedRatingSku = garmentToBeReturnNotify.sku
                        val variationName = GBServices.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).variationName
                        GBGoogleAnalytics.pushCustomEvent("RN Form", "RN Form", "SysRNFormStatus", "sku = $combinedRatingSku, formSubmissionStatus = success, rnStatus = success, version=$variationName")

                        launchBarcodeScannerActivity(returnNotifyModel.garmentToReturn.sku, response.feedBackData.get(0).rating
                                ,response.feedBackData.get(0).getFeedbackCodeForAlternateSizing(), returnNotifyModel.garmentToReturn.productInfo.productId)


                    } else if (response.status.statusCode == 7) {

                        // A partial result with no feedback-post failures shows an error only if
                        // the status update failed. If neither list has entries, only the
                        // analytics event follows.
                        if (response.feedbackPostFailedSkus == null || response.feedbackPostFailedSkus.size == 0) {
                            if (response.returnNotifyStatusUpdateFailedSkus != null && response.returnNotifyStatusUpdateFailedSkus.size != 0) {
                                returnNotifySurveyFormView.showErrorDialog(R.string.error, R.string.failed_to_return, R.string.close)
                                returnNotifySurveyFormView.close()
                            }
                        } else {
                            // If feedback posting failed, the return still proceeds, with a rating
                            // of 0 and a message that the garment was returned without feedback.
                            launchBarcodeScannerActivity(returnNotifyModel.garmentToReturn.sku, 0F
                                    ,response.feedBackData.get(0).getFeedbackCodeForAlternateSizing(), returnNotifyModel.garmentToReturn.productInfo.productId)
                            returnNotifySurveyFormView.showMessage(R.string.garment_returned_without_feedback)
                        }

                        val combinedRatingSku = garmentToBeReturnNotify.sku
                        val variationName = GBServices.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).variationName
                        GBGoogleAnalytics.pushCustomEvent("RN Form", "RN Form", "SysRNFormStatus", "sku = $combinedRatingSku, formSubmissionStatus = success, rnStatus = partial, version=$variationName")

                    } else {
                        returnNotifySurveyFormView.showErrorDialog(R.string.error, R.string.failed_to_return, R.string.close)
                        returnNotifySurveyFormView.close()

                        val combinedRatingSku = garmentToBeReturnNotify.sku
                        val variationName = GBServices.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).variationName
                        GBGoogleAnalytics.pushCustomEvent("RN Form", "RN Form", "SysRNFormStatus", "sku = $combinedRatingSku, formSubmissionStatus = success, rnStatus = failure, version=$variationName")
                    }
                }
            } else {
                // A transport failure shows the error dialog but neither closes the view nor sends
                // the analytics event.
                returnNotifySurveyFormView.showErrorDialog(R.string.error, R.string.failed_to_return, R.string.close)
            }

        }, returnNotifyModel.garmentToReturn.expedited!!)
    }

    override fun onSurveyFailed(errorMessage: String?){
        if (errorMessage != null) {
            returnNotifySurveyFormView.showMessage(errorMessage)
        }

        val combinedRatingSku = garmentToBeReturnNotify.sku
        val variationName = GBServices.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).variationName
        GBGoogleAnalytics.pushCustomEvent("RN Form", "RN Form", "SysRNFormStatus", "sku = $combinedRatingSku, formSubmissionStatus = failure, rnStatus = failure, version=$variationName")

        returnNotifySurveyFormView.close()
    }

    /**
     * Runs on the main thread, so the view methods can be called directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onSurveyCompleteEventOccurred(onSurveyCompletedEvent: ReturnNotifyEvents.OnSurveyCompletedEvent) {

        if (onSurveyCompletedEvent.isSuccessful) {
            val feedbackForm = onSurveyCompletedEvent.feedbackData
            onSurveyFormCompleted(feedbackForm)
        } else {

            onSurveyFailed(onSurveyCompletedEvent.message)
        }

    }

    /**
     * Packs the per-garment feedback into a Bundle. The same Bundle is appended to the cached
     * feedback list in onGarmentReturned.
     */
    fun launchBarcodeScannerActivity(sku : String , rating : Float, alternateSizing : Int, productId : Long) {

        val feedback = Bundle()
        feedback.putSerializable("event_info", returnNotifyModel.eventInformation)
        feedback.putString("sku", sku)
        feedback.putLong("productId", productId)
        feedback.putFloat("extra_feedback_rating", rating)
        feedback.putInt("user_feedback", alternateSizing)
        onGarmentReturned(returnNotifyModel.garmentToReturn, returnNotifyModel.remainingProductList, feedback, returnNotifyModel.referralId, alternateSizing)
    }

    fun onBarcodeScanned(barcode: String) {

    }

    fun onGarmentReturned(productState: ClosetResponseData.ClosetProductState, productStates: ArrayList<ClosetResponseData.ClosetProductState>, feedback: Bundle, referralId: String , alternateSizing:Int) {
        val customLruCache = CustomLruCache.createInstance(null)
        var returnedProductsFeedBackList: ArrayList<Bundle> = ArrayList<Bundle>()

        // Feedback bundles accumulate across returns under "returned_products_feedback_key" in the
        // shared memory cache. Each call appends one entry. This presenter clears the key only
        // when it routes to the thank-you screen.
        if (customLruCache.getObjectFromMemCache("returned_products_feedback_key") != null) {
            returnedProductsFeedBackList = customLruCache.getObjectFromMemCache("returned_products_feedback_key") as ArrayList<Bundle>
        }
        returnedProductsFeedBackList.add(feedback)
        customLruCache.addObjectToMemoryCache("returned_products_feedback_key", returnedProductsFeedBackList)

        lateinit var trackingCodeList: ArrayList<String>
        // The returned garment is removed before any size check, so productStates.size counts
        // garments still to return. For example, a list of 1 becomes 0 and leads to the completed
        // path.
        productStates.remove(productState)

        // The all-zero tracking code skips the tracking-code bundle built here. It closes only the
        // survey form and lets decideLaunchAlternateOrThankYouScreenOrDone choose the next screen.
        // Any other code is looked up in the memory cache as a key.
        if ("0000-0000-0000-0000-0000-00" != returnNotifyModel.trackingCode) {

            if (customLruCache.getObjectFromMemCache(returnNotifyModel.trackingCode) != null) {
                trackingCodeList = customLruCache.getObjectFromMemCache(returnNotifyModel.trackingCode) as ArrayList<String>
            }
            val selectedGarmentSku: String? = productState.sku

            val bundle = Bundle()
            bundle.putSerializable("product_state", productState)
            bundle.putSerializable("product_list", productStates)
            bundle.putString("referral_id", referralId)
            bundle.putString("tracking_code", returnNotifyModel.trackingCode)
            bundle.putBoolean("from_leonardo_screen", returnNotifyModel.launchedFrom)
            bundle.putSerializable("event_info", feedback.getSerializable("event_info"))
            bundle.putLong("productId",returnNotifyModel.garmentToReturn.productInfo.productId)
            bundle.putString("sku", selectedGarmentSku)
            bundle.putInt("user_feedback",alternateSizing)

            // This takes the "thank_you_return_done" route only when the tracking code's cached
            // list doesn't hold exactly 4 entries and garments remain. Otherwise the accumulated
            // feedback list travels in the bundle and is then removed from the cache.
            if (trackingCodeList.size != 4 && productStates.size != 0) {

                returnNotifySurveyFormView.close()

                bundle.putString("transition_to", "thank_you_return_done")
                returnNotifySurveyFormView.showAlternateSize(bundle)

            } else {

                bundle.putSerializable("returned_products_feedback_key", returnedProductsFeedBackList)
                bundle.putBoolean("return_completed" , true)

                returnNotifySurveyFormView.close()

                bundle.putString("transition_to", "thank_you_screen")
                customLruCache.removeObjectFromCache("returned_products_feedback_key")

                returnNotifySurveyFormView.showAlternateSize(bundle)

            }
        } else {

            returnNotifySurveyFormView.closeSurveyForm()

            decideLaunchAlternateOrThankYouScreenOrDone(
                    productState,
                    productStates,
                    (if (feedback.getSerializable("event_info") == null)
                        EventInformation()
                    else
                        feedback.getSerializable("event_info")) as EventInformation,
                    referralId,
                    alternateSizing
            )
        }

    }

    fun decideLaunchAlternateOrThankYouScreenOrDone(
            productState: ClosetResponseData.ClosetProductState,
            productStates: ArrayList<ClosetResponseData.ClosetProductState>,
            eventInfo: EventInformation,
            referralId: String,
            alternateSizing : Int) {

        val bundle = Bundle()

        bundle.putSerializable("product_state", productState)
        bundle.putString("referral_id", referralId)
        bundle.putBoolean("from_leonardo_screen", returnNotifyModel.launchedFrom)
        bundle.putString("tracking_code", returnNotifyModel.trackingCode)
        bundle.putSerializable("event_info", eventInfo)
        bundle.putSerializable("product_list", productStates)

        val selectedGarmentSku: String? = productState.sku
        bundle.putString("sku", selectedGarmentSku)

        bundle.putLong("productId",productState.productInfo.productId)

        val customLruCache = CustomLruCache.createInstance(null)

        // "user_feedback" is added only when some feedback is already cached for this return
        // sequence.
        val allReturnedProductFeedbackMap = customLruCache.getObjectFromMemCache("returned_products_feedback_key") as ArrayList<Bundle>?
        if (allReturnedProductFeedbackMap != null) {
            bundle.putInt("user_feedback",alternateSizing)
        }

        // An alternateSizing of 0 or 1 always goes through showAlternateSize with a
        // "transition_to" target. Any other value uses showThankYouScreen or
        // showReturnedGarmentDoneScreen instead.
        if(alternateSizing == 0 || alternateSizing == 1){

            if(productStates.size == 0) {
                bundle.putBoolean("return_completed", true)
                bundle.putSerializable("returned_products_feedback_key", allReturnedProductFeedbackMap as Serializable)
                bundle.putString("transition_to", "thank_you_screen")
                returnNotifySurveyFormView.showAlternateSize(bundle)
                customLruCache.removeObjectFromCache("returned_products_feedback_key")
            } else {
                val closetCount = GBAppConfig.getClosetCount()
                // When the closet count is below its minimum, the return is marked completed even
                // with garments left. A null closet count falls through to the "return done"
                // branch.
                if(closetCount!=null && !closetCount.getIsUserAboveClosetMin()){
                    bundle.putBoolean("return_completed", true)
                    // This stores the same list back, so the feedback stays cached for the
                    // garments still to return.
                    customLruCache.addObjectToMemoryCache("returned_products_feedback_key", allReturnedProductFeedbackMap)
                    bundle.putString("transition_to", "thank_you_screen")
                    returnNotifySurveyFormView.showAlternateSize(bundle)
                } else {
                    bundle.putString("transition_to", "thank_you_return_done")
                    returnNotifySurveyFormView.showAlternateSize(bundle)
                }
            }

        } else {

            if (productStates.size == 0) {

                bundle.putBoolean("return_completed", true)
                bundle.putSerializable("returned_products_feedback_key", customLruCache.getObjectFromMemCache("returned_products_feedback_key") as Serializable)
                returnNotifySurveyFormView.showThankYouScreen(bundle)

                customLruCache.removeObjectFromCache("returned_products_feedback_key")

            } else {
                val closetCount = GBAppConfig.getClosetCount()
                if(closetCount!=null && !closetCount.getIsUserAboveClosetMin()){

                    bundle.putBoolean("return_completed", true)
                    customLruCache.addObjectToMemoryCache("returned_products_feedback_key", customLruCache.getObjectFromMemCache("returned_products_feedback_key"))
                    returnNotifySurveyFormView.showThankYouScreen(bundle)

                } else{

                    returnNotifySurveyFormView.showReturnedGarmentDoneScreen(bundle)
                }
            }

        }

    }
}

/*
 * Wraps the feature's backend calls for the signed-in user. Most public methods take an
 * EndpointConfig URL, swap the "{UUID}" token for the current user's uuid, build a
 * GBNetworkRequest and run it through NetworkService's downloader. The outcome arrives later
 * through a MutableLiveData that the caller passes in, and most failures are posted as null (or as
 * a Pair whose second value is null) instead of being thrown. fetchLandingInfo and placeOrder also
 * build comma-separated analytics labels and hand them to the handler that NBCObjectsFactory
 * supplies. Calls share no mutable state, so each one stands alone.
 */
package com.nordatix.components.nextboxcollectionplugin.repo

import android.app.Application
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.data.ExpediteQuote
import com.nordatix.components.nextboxcollectionplugin.data.QueryBuilder
import com.nordatix.components.nextboxcollectionplugin.data.ReserveSkuResponse
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentQuote
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentsOrderSummary
import com.nordatix.components.nextboxcollectionplugin.response.LandingPageResponse
import com.nordatix.components.nextboxcollectionplugin.response.NBCCollectionResponse
import com.nordatix.components.nextboxcollectionplugin.response.NBCOrderQuote
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

import kotlin.Pair

import platform.nordatix.com.businessentity.closet.ClosetResponseData
import platform.nordatix.com.businessentity.collection.DBCCollectionResponse
import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.common.GBResponse
import platform.nordatix.com.businessentity.common.Status
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService
import platform.caastle.com.caastleinfa.utils.GBObjectMapper

/**
 * Every field below is a val that never changes after construction, so calls on one instance do
 * not affect each other.
 */
@OpenForTesting
class NextBoxCollectionRepo {

    /**
     * String.replace swaps every occurrence of this token, so a URL that contains it twice gets
     * the uuid in both places. A URL without the token passes through unchanged.
     */
    val networkRequestUUIDKey = "{UUID}"
    /**
     * addSelection forwards these reservation status codes to the caller with the full response
     * instead of collapsing them to null, so the observer can read the code itself.
     */
    val RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE = 3
    val RESERVATION_ERROR_LIMIT_EXCEEDED: Int = 5
    val RESERVATION_ERROR_NOT_ALLOWED: Int = 6
    /**
     * The same value 7 appears as a literal in fetchLandingInfo and fetchQuoteData, where it is
     * also accepted alongside 0.
     */
    val AVAILABLE_SLOTS_MISMATCH: Int = 7

    /**
     * A full landing-page JSON body kept as one string: a status of code 0, user eligibility and
     * availability, a single quote choice, and shipment timing.
     */
    val NBC_LANDING_RESPONSE_FREE_DART_SUCCESS =
        "{\n" +
            "\t\"status\": {\n" +
            "\t\t\"code\": 0,\n" +
            "\t\t\"message\": \"Success\"\n" +
            "\t},\n" +
            "\t\"userStatus\": {\n" +
            "\t\t\"eligibility\": {\n" +
            "\t\t\t\"isUserEligible\": true,\n" +
            "\t\t\t\"closetCount\": 9,\n" +
            "\t\t\t\"dfpTag\": \"showNbc\",\n" +
            "\t\t\t\"closetMinCount\": 8\n" +
            "\t\t},\n" +
            "\t\t\"availability\": {\n" +
            "\t\t\t\"isOptIn\": true,\n" +
            "\t\t\t\"slots\": 3,\n" +
            "\t\t\t\"optOutTime\": \"2020-03-07T06:13:50.169Z\",\n" +
            "\t\t\t\"featureAvailabilityWindow\": \"1440\",\n" +
            "\t\t\t\"isCollectionAvailable\": true\n" +
            "\t\t}\n" +
            "\t},\n" +
            "\t\"quote\": {\n" +
            "\t\t\"choices\": [{\n" +
            "\t\t\t\"id\": 2,\n" +
            "\t\t\t\"type\": \"nbc\",\n" +
            "\t\t\t\"originalPrice\": 1,\n" +
            "\t\t\t\"discountExpiresOn\": null,\n" +
            "\t\t\t\"discountedPrice\": 1,\n" +
            "\t\t\t\"schemeIncentive\": \"transactional\",\n" +
            "\t\t\t\"description\": null,\n" +
            "\t\t\t\"tax\": 0.0625,\n" +
            "\t\t\t\"taxRate\": \"0.062500\",\n" +
            "\t\t\t\"taxAmount\": 0.06,\n" +
            "\t\t\t\"discount\": null,\n" +
            "\t\t\t\"totalAmount\": 1.06,\n" +
            "\t\t\t\"taxPercent\": 6.25,\n" +
            "\t\t\t\"category\": \"BASIC\",\n" +
            "\t\t\t\"numItems\": 3,\n" +
            "\t\t\t\"expiresOn\": \"2100-01-01T23:59:59.000Z\",\n" +
            "\t\t\t\"createdAt\": \"2020-03-05T09:24:35.000Z\",\n" +
            "\t\t\t\"updatedAt\": \"2020-03-05T09:24:35.000Z\"\n" +
            "\t\t}],\n" +
            "\t\t\"userUuid\": \"a3f62859-ac4f-3fc8-8d69-7381c2f56252\",\n" +
            "\t\t\"createdAt\": \"2020-03-06T06:35:14.882Z\",\n" +
            "\t\t\"namespaceId\": 7000,\n" +
            "\t\t\"signature\": \"73e8c52687b3f4bc1f7c01872d59261b341cd736233fcc8338424b49786b2bb7\"\n" +
            "\t},\n" +
            "\t\"etsDetails\": {\n" +
            "\t\t\"shipmentTime\": \"2020-03-11T04:59:59.000Z\",\n" +
            "\t\t\"orderByWindow\": \"2020-03-29T06:13:50.169Z\"\n" +
            "\t}\n" +
            "}"

    /**
     * Posts to landingPageResponse exactly once per call: null for a non-subscriber, a failed
     * request or an incomplete body, and the response otherwise. Only a response that passes all
     * checks also sends an eligibility analytics event labelled with sourceScreen.
     */
    fun fetchLandingInfo(
        landingPageResponse: MutableLiveData<LandingPageResponse>,
        sourceScreen: String,
        applicationContext: Application,
        garmentsAtHome: String? = null
    ) {
        // The status is uppercased with Locale.ROOT before the comparison, so "subscriber" and
        // "Subscriber" both pass and locale-specific casing rules cannot change the result. Any
        // other status posts null and sends no request.
        val userStatus = NordatixConfig.getUserConfig().userStatus.uppercase(Locale.ROOT)
        if (userStatus != "SUBSCRIBER") {
            landingPageResponse.postValue(null)
            return
        }
        var url: String = EndpointConfig.getNBCLandingInfoUrl()
        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)
        request.setContentType("application/json")
        // The PUT body sets availability.isOptIn to true. postOptOut sends the same JSON shape
        // with false.
        request.setPostData("{\"userStatus\":{\"availability\":{\"isOptIn\":true}}}")
        request.setType(GBHttpClient.GBRequestType.PUT)
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, response ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    response is LandingPageResponse
                ) {
                    // Every field checked here is later dereferenced with !! or read for the
                    // label, so a response missing any of them is posted as null. For example,
                    // code 7 with all three present is accepted, while code 3 posts null.
                    if (response.userStatus == null ||
                        response.expediteQuote == null ||
                        response.expediteSLADetails == null ||
                        !(response.status.statusCode == 0 || response.status.statusCode == 7)) {
                        landingPageResponse.postValue(null)
                        return@executeRequest
                    }
                    // Observers receive the response before the analytics label is built.
                    landingPageResponse.postValue(response)
                    // Both eligibility and isUserEligible must be non-null at this point for the
                    // !! to succeed.
                    val eligible =
                        if (response.userStatus!!.eligibility?.isUserEligible!!) "eligible" else "not eligible"
                    // A missing userIncentiveInfo counts as "not eligible". When it is present,
                    // isFreeDartEligible must be non-null.
                    val freeDartElegibility : String = if (response.userIncentiveInfo == null) {
                        "not eligible" }
                    else if (!response.userIncentiveInfo!!.isFreeDartEligible!!) {
                        "not eligible" }
                    else {
                        "eligible" }

                    // Only a non-blank garmentsAtHome adds a suffix. Null, "" and "  " all leave
                    // the label unchanged.
                    var garmetInfoLog: String = ""
                    if (!garmentsAtHome.isNullOrBlank()) {
                        garmetInfoLog += ", garmentsAtHome= $garmentsAtHome"
                    }

                    // Turns the shipment SLA into a day count for the label. "today" gives "0",
                    // "tomorrow" gives "1", and every other result, including null handling inside
                    // UTCConverter, gives "2".
                    var shippingSLADays: String = if (UTCConverter.getDayFromUTC(response.expediteSLADetails?.shipmentSLA) == "today") {
                        "0"
                    } else if (UTCConverter.getDayFromUTC(response.expediteSLADetails?.shipmentSLA) == "tomorrow") {
                        "1"
                    } else {
                        "2"
                    }
                    // Both flags available gives fromCloset. Collection available without DBC
                    // keeps the default fromCloset. Collection unavailable with DBC available
                    // gives beyondCloset, and neither gives "NA". When isCollectionAvailable is
                    // false, && stops early, and the DBC flag is read in the else branch instead.
                    var eligibleDartUserType = "fromCloset"
                    if ((response.userStatus?.availability?.isCollectionAvailable!!) && (response.userStatus?.availability?.isDBCCollectionAvailable!!)) {
                        eligibleDartUserType = "fromCloset"
                    } else if (!response.userStatus?.availability?.isCollectionAvailable!!) {
                        eligibleDartUserType =
                            if (response.userStatus?.availability?.isDBCCollectionAvailable!!) "beyondCloset" else "NA"
                    }

                    // Each value is written twice, under a plain key and a GB-prefixed key.
                    // Missing incentive fields print "NA", but a missing price or slot count
                    // prints "null" through StringBuilder.append. When choices is non-null it
                    // needs at least one entry for get(0). A typical tail is ", shippingSLADays=
                    // 1, availableSlots= 3".
                    val state: String = StringBuilder()
                        .append("eligibleStatus=")
                        .append(eligible)
                        .append(", GBEligibilityStatus=")
                        .append(eligible)
                        .append(", notEligibleReason=")
                        .append(response.userStatus?.eligibility?.error?.errorMessage ?: "NA")
                        .append(", eligibleDartUserType = ")
                        .append(eligibleDartUserType)
                        .append(", GBEligibleDartUserType = ")
                        .append(eligibleDartUserType)
                        .append(", freeDartEligibleStatus = ")
                        .append(freeDartElegibility)
                        .append(", GBFreeDartEligibilityStatus = ")
                        .append(freeDartElegibility)
                        .append(", incentiveName = ")
                        .append(response.userIncentiveInfo?.incentiveName ?: "NA")
                        .append(", incentiveCode = ")
                        .append(response.userIncentiveInfo?.incentiveId ?: "NA")
                        .append(", userIncentiveCode = ")
                        .append(response.userIncentiveInfo?.userIncentiveId ?: "NA")
                        .append(",freeDartPromoMessage = ")
                        .append(response.userIncentiveInfo?.incentiveDescription ?: "NA")
                        .append(" ")
                        .append(",priceInDollars=")
                        .append(response.expediteQuote?.choices?.get(0)?.discountedPrice)
                        .append(", remTimeToPlaceOrderHours=")
                        .append(UTCConverter.getTimeFromUTC(response.expediteSLADetails?.orderByWindow))
                        .append(", shippingSLADays= ")
                        .append(shippingSLADays)
                        .append(", availableSlots= ")
                        .append(response.userStatus?.availability?.slots)
                        .append(garmetInfoLog)
                        .toString()

                    // The eligibility event is sent only on this fully validated path. None of the
                    // null outcomes produce an analytics event.
                    pushSystemEventForDartEligibilityStatus(
                        sourceScreen,
                        eventLabel = state,
                        applicationContext = applicationContext
                    )
                } else {
                    // A failed download, or a body that is not a LandingPageResponse, posts null.
                    landingPageResponse.postValue(null)
                }


            },
            LandingPageResponse::class.java)

    }

    /**
     * Any correctly typed response is posted whatever its status code, so observers must check
     * status themselves. Only a failed download or a wrong type posts null.
     */
    fun fetchCollections(expediteCollection: MutableLiveData<NBCCollectionResponse>) {

        var url = EndpointConfig.getNBCCollectionFetchUrl()

        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)

        request.setType(GBHttpClient.GBRequestType.GET)
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, response ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    response is NBCCollectionResponse
                ) {
                    // Both branches post the same object, so the status code does not change what
                    // the observer receives.
                    if (response.status.statusCode == 0) {
                        expediteCollection.postValue(response)

                    } else {
                        expediteCollection.postValue(response)

                    }


                } else {
                    expediteCollection.postValue(null)

                }


            },
            NBCCollectionResponse::class.java)
    }

    /**
     * The sku goes into the URL's "{SKU}" slot as it is, without URL encoding, and slotSize is
     * sent as the availableSlots parameter. The posted Pair is keyed by sku so an observer can
     * match replies to selections. For example, status 5 posts Pair(sku, response), while status 2
     * posts Pair(sku, null).
     */
    fun addSelection(
        sku: String, response: MutableLiveData<Pair<String, ReserveSkuResponse?>>,
        slotSize: String
    ) {
        var url = EndpointConfig.getNBCReservationURL()

        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
            .replace("{SKU}", sku)
        val request = GBNetworkRequest(url)
        request.setType(GBHttpClient.GBRequestType.POST)
        request.addParameter("availableSlots", slotSize)
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, responseObj ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    responseObj is ReserveSkuResponse
                ) {
                    if (responseObj.status.statusCode == 0 ||
                        responseObj.status.statusCode == RESERVATION_ERROR_NOT_ALLOWED || responseObj.status.statusCode == RESERVATION_ERROR_LIMIT_EXCEEDED || responseObj.status.statusCode == RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE || responseObj.status.statusCode == AVAILABLE_SLOTS_MISMATCH
                    ) {
                        response.postValue(Pair(sku, responseObj))

                    } else {
                        response.postValue(Pair(sku, null))
                    }
                } else {
                    response.postValue(Pair(sku, null))
                }
            }, ReserveSkuResponse::class.java)
    }

    /**
     * Only the reservation id goes into the URL. The sku is never sent and serves only as the key
     * of the posted Pair. A status other than 0, or a failed request, posts Pair(sku, null).
     */
    fun removeSelection(
        reservationId: Int,
        sku: String,
        response: MutableLiveData<Pair<String, ReserveSkuResponse?>>
    ) {
        var url = EndpointConfig.getNBCSingleDeleteReservationUrl()

        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
            .replace("{ID}", reservationId.toString())
        val request = GBNetworkRequest(url)
        request.setType(GBHttpClient.GBRequestType.DELETE)
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, responseObj ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    responseObj is ReserveSkuResponse
                ) {
                    if (responseObj.status.statusCode == 0) {
                        response.postValue(Pair(sku, responseObj))

                    } else {
                        response.postValue(Pair(sku, null))
                    }
                } else {
                    response.postValue(Pair(sku, null))
                }
            }, ReserveSkuResponse::class.java)
    }

    /**
     * Sends a GET to the quote URL, which contains only the uuid. A status of 0 or 7 posts the
     * quote, and anything else posts null.
     */
    fun fetchQuoteData(skuList: List<String>?, quote: MutableLiveData<ExpediteGarmentQuote>) {
        var url = EndpointConfig.getNBCQuoteDataUrl()
        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)
        request.setType(GBHttpClient.GBRequestType.GET)
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, response ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    response is ExpediteGarmentQuote
                ) {
                    if (response.status.statusCode == 0 || response.status.statusCode == 7) {
                        quote.postValue(response)

                    } else {
                        quote.postValue(null)
                    }

                } else {
                    quote.postValue(null)
                }

            },
            ExpediteGarmentQuote::class.java)

    }

    /**
     * Serializes the order through setOrderPostData, POSTs it as JSON, and posts the result. Every
     * outcome also sends one order-status analytics event labelled with the payment method and
     * order type.
     */
    fun placeOrder(
        response: MutableLiveData<ExpediteGarmentsOrderSummary>,
        orderQuote: ExpediteGarmentQuote,
        confirmedSKUArrayList: ArrayList<String>,
        confirmedSKUArrayListDbc: java.util.ArrayList<MatchedProductsItem>,
        isRevisedSLA: Boolean,
        applicationContext: Application,
        shipmentSLA: String,
        paymentToken: String? = ""
    ) {
        // Any DBC item marks the whole order as beyondCloset, even when closet SKUs are also
        // present. An empty DBC list gives fromCloset.
        val selectedForDbcItems = confirmedSKUArrayListDbc.size > 0
        val dartOrderType = if (selectedForDbcItems) "beyondCloset" else "fromCloset"

        var url = EndpointConfig.getNBCPlaceOrderUrl()
        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)
        val orderPostData = setOrderPostData(
            shipmentSLA,
            isRevisedSLA,
            confirmedSKUArrayList,
            confirmedSKUArrayListDbc,
            orderQuote.expediteQuote,
            paymentToken
        )
        // paymentToken must not be null here. The default "" labels the payment as "credit card",
        // and any non-empty token labels it as "google pay".
        val paymentMethod = if (paymentToken!!.isEmpty()) "credit card" else "google pay"
        request.setPostData(orderPostData)
        request.setType(GBHttpClient.GBRequestType.POST)
        request.setContentType("application/json")
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, responseObj ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    responseObj is ExpediteGarmentsOrderSummary
                ) {

                    // The summary's own status is not inspected here: any correctly typed response
                    // counts as success for both the LiveData and the analytics label.
                    response.postValue(responseObj)
                    pushSystemEventForOrderStatus(
                        eventLabel = StringBuilder()
                            .append("DartOrderStatus=success")
                            .append(", GBEventStatus=success")
                            .append(", failureReasonType=none")
                            .append(",paymentmethod =").append(paymentMethod)
                            .append(", GBPaymentMethod=").append(paymentMethod)
                            .append(", dartOrderType =").append(dartOrderType)
                            .append(", GBDartOrderType =").append(dartOrderType).toString(),
                        applicationContext = applicationContext
                    )

                } else {

                    // When the response is not a summary, the failure reason is appended as the
                    // text "null".
                    pushSystemEventForOrderStatus(
                        eventLabel =
                        StringBuilder()
                            .append("DartOrderStatus=failure")
                            .append(", GBEventStatus=failure")
                            .append(", failureReasonType=").append((responseObj as? ExpediteGarmentsOrderSummary)?.status?.message)
                            .append(",paymentmethod =").append(paymentMethod)
                            .append(", GBPaymentMethod=").append(paymentMethod)
                            .append(", dartOrderType=").append(dartOrderType)
                            .append(", GBDartOrderType=").append(dartOrderType).toString(),

                        applicationContext = applicationContext
                    )

                    // A failed download with no body posts null. The cast requires the object to
                    // be either null or an ExpediteGarmentsOrderSummary.
                    response.postValue(responseObj as ExpediteGarmentsOrderSummary?)
                }
            },
            ExpediteGarmentsOrderSummary::class.java)
    }

    /**
     * Copies the closet SKUs into a new list, maps each DBC item to its reservedSku, and
     * serializes everything through NBCOrderQuote with GBObjectMapper. For example, ["A","B"] plus
     * one item whose reservedSku is "C" gives selectedSKUs [A,B] and selectedDBCSkus [C].
     */
    private fun setOrderPostData(
        shipmentSLA: String,
        isRevisedSLA: Boolean,
        confirmedSKUArrayList: ArrayList<String>,
        confirmedSKUArrayListDbc: java.util.ArrayList<MatchedProductsItem>?,
        expediteQuote: ExpediteQuote,
        paymentToken: String? = ""
    ): String {
        val selectedSKUs: ArrayList<String> = ArrayList()
        val selectedDBCSkus: ArrayList<String> = ArrayList()

        for (i in 0 until (confirmedSKUArrayList.size)) {
            selectedSKUs.add(confirmedSKUArrayList[i])
        }



        // A null or empty DBC list leaves selectedDBCSkus empty. Each item that is present must
        // have a non-null reservedSku for the !! to succeed.
        if (confirmedSKUArrayListDbc != null && confirmedSKUArrayListDbc.size > 0) {
            for (matchedProductItem in confirmedSKUArrayListDbc) {
                selectedDBCSkus.add(matchedProductItem.reservedSku!!)

            }
        }

        // paymentToken must be non-null for the !! to succeed. placeOrder's default "" satisfies
        // this.
        val orderQuote = NBCOrderQuote(
            shipmentSLA,
            isRevisedSLA,
            selectedSKUs,
            selectedDBCSkus,
            expediteQuote,paymentToken!!
        )

        return GBObjectMapper.toJson(orderQuote)
    }

    /**
     * Sends the opt-out PUT and discards the result, so callers get no confirmation or error.
     */
    fun postOptOut() {
        var url = EndpointConfig.getNBCPostOptOutUrl()
        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)
        request.setType(GBHttpClient.GBRequestType.PUT)
        request.setContentType("application/json")
        request.setPostData("{\n" + "\t\"userStatus\": {\n" + "\t\t\"availability\": {\n" + "\t\t\t" +
                "\"isOptIn\": false\n" + "\t\t}\n" + "\t}\n" + "}")
        NetworkService.getDownloader().executeRequest(request, { _, _ -> }, GBResponse::class.java)
    }


    /**
     * Requests the "atHome" closet section and posts only its atHome list when the status is 0.
     * Any other status, or a failed request, posts null.
     */
    fun fetchGarments(atHomeGarments: MutableLiveData<List<ClosetResponseData.ClosetProductState>>) {

        val request = generateFetchClosetSectionDataNetworkRequest("atHome")
        NetworkService.getDownloader().executeRequest(request,
            { statusCode, responseData ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS &&
                    responseData is ClosetResponseData
                ) {
                    if (responseData.status.statusCode == 0) {
                        atHomeGarments.postValue(responseData.closetGarmentsInfo.atHome)
                    } else {
                        atHomeGarments.postValue(null)
                    }
                } else {
                    atHomeGarments.postValue(null)
                }

            },
            ClosetResponseData::class.java)
    }

    /**
     * ids must not be null. The ids are joined with commas, so [12, 40] is sent as idsList=12,40
     * and an empty list sends an empty value. The outcome is only logged and never reaches the
     * caller.
     */
    fun deleteAllReservationsForUser(ids: ArrayList<Int>?) {
        var url = EndpointConfig.getNBCDeleteReservationsUrl()
        url = url.replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid())
        val request = GBNetworkRequest(url)
        request.setType(GBHttpClient.GBRequestType.DELETE)
        request.addParameter("idsList", TextUtils.join(",", ids!!))
        NetworkService.getDownloader().executeRequest(
            request,
            { statusCode, _ ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS) {
                    Log.d("DELETED", "delete success")
                }

            }, Status::class.java)

    }

    /**
     * Builds the closet GET for one section. The cache is disabled so each call returns current
     * data, and the request runs at high thread priority.
     */
    private fun generateFetchClosetSectionDataNetworkRequest(sectionIdentifier: String): GBNetworkRequest {
        val preProcessURLString = EndpointConfig.getClosetUrl()
        val nextLink = preProcessURLString
            .replace(
                networkRequestUUIDKey,
                NordatixConfig.getUserConfig().uuid
            )

        val request = GBNetworkRequest(nextLink)


        // The parameter name depends on the closet URL: one that contains this substring in any
        // case gets "scope", and any other gets "section", always with the same value.
        if (EndpointConfig.getClosetUrl().contains("garmevel", ignoreCase = true)) {
            request.addParameter("scope", sectionIdentifier)
        } else {
            request.addParameter("section", sectionIdentifier)
        }

        request.setType(GBHttpClient.GBRequestType.GET)
        request.setCacheEnabled(false)
        request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        return request
    }

    /**
     * Looks up the analytics handler from the factory with the application context on every call
     * and sends the order-status label as a non-interactive event.
     */
    private fun pushSystemEventForOrderStatus(
        eventLabel: String,
        applicationContext: Application
    ) {
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushNonInteractiveEventForNBCOrderStatus(eventLabel)
    }

    /**
     * Sends the eligibility label together with the screen name as a non-interactive event, using
     * the same factory lookup.
     */
    private fun pushSystemEventForDartEligibilityStatus(
        screenName: String,
        eventLabel: String,
        applicationContext: Application
    ) {
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(applicationContext)
            .pushNonInteractiveEventForSysDartEligibilityStatus(screenName, eventLabel)
    }

    /**
     * Unlike the other methods, this one passes a plain URL string to the downloader, with no
     * explicit request type or headers.
     */
    fun fetchCollection(
        query: QueryBuilder,
        collectionData: MutableLiveData<DBCCollectionResponse>
    ) {


        // The query is serialized to JSON and appended URL-encoded to the collection URL.
        val customQueryPostData = GBObjectMapper.toJson(query)
        // The encoded JSON is concatenated straight onto the endpoint URL, so that URL must end
        // where the query value begins. For example, {"a":1} is appended as %7B%22a%22%3A1%7D.
        val url =
            EndpointConfig.getsDBCCOllectionFetchUrl().replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().getUuid()) + URLEncoder.encode(customQueryPostData, "UTF-8")

        NetworkService.getDownloader().executeRequest(url, { statusCode, response ->
            if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                // On success the response is cast directly to DBCCollectionResponse.
                val collectionResponse = response as DBCCollectionResponse

                // A null status is not equal to 0, so a response without a status posts null in
                // the same way as a non-zero code.
                if (collectionResponse.status?.code == 0) {
                    collectionData.postValue(collectionResponse)
                } else {

                    collectionData.postValue(null)

                }
            } else {
                // A download that did not succeed posts null, matching how this class reports
                // failures elsewhere.
                collectionData.postValue(null)

            }
        },
            DBCCollectionResponse::class.java)
    }

}

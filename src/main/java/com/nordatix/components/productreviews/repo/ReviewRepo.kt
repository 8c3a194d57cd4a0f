/*
 * Wraps the product review endpoints in one repository whose request methods return at once and
 * report results through LiveData. Each method builds a GBNetworkRequest and fills a URL field
 * from an EndpointConfig template. It then hands the request to the NetworkService downloader.
 * That callback wraps the status code in a POJOWrapper, adding the typed body only on SUCCESS, and
 * posts it to a private MutableLiveData. Callers observe the matching read-only LiveData property.
 * The URL fields and the pagination offset are shared member state, rewritten by each call of that
 * kind just before its request is sent.
 */
package com.nordatix.components.productreviews.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.nordatix.components.productreviews.objects.request.ProductPostReview
import com.nordatix.components.productreviews.objects.request.ProductReviewImageUpload
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery
import com.nordatix.components.productreviews.objects.response.POJOWrapper
import com.nordatix.components.productreviews.objects.response.ProductPostReviewServiceResponse
import com.nordatix.components.productreviews.objects.response.ProductReview
import com.nordatix.components.productreviews.objects.response.ProductReviewUploadImageResponse
import com.nordatix.components.productreviews.objects.response.ProxyProductReviewList
import com.nordatix.components.productreviews.objects.response.UpsAuthorData

import platform.nordatix.com.businessentity.common.Status
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService
import platform.caastle.com.caastleinfa.utils.GBObjectMapper

open class ReviewRepo {
    companion object {
        /**
         * Kept as a String because it goes straight to addParameter as the "limit" value; the
         * offset arithmetic in buildFetchReviewsRequest uses a literal 5 that has to stay in step
         * with it.
         */
        val LIMIT_NUMBER_OF_REVIEWS = "5"
    }

    private val LOG = CaastleLogger(javaClass)

    /**
     * Each MutableLiveData here is written only from a downloader callback through postValue, and
     * callers reach it only through the matching read-only getter below.
     */
    private var reviewData: MutableLiveData<POJOWrapper<ProxyProductReviewList>> = MutableLiveData()
    private var postReviewResponseData: MutableLiveData<POJOWrapper<ProductPostReviewServiceResponse>> = MutableLiveData()
    /**
     * Pairs the caller's list position with the result, so an observer can tell which row a report
     * answer belongs to.
     */
    private val reportInappropriateResponseData: MutableLiveData<Pair<Int, POJOWrapper<Status>>> = MutableLiveData()
    private val reviewAuthorAttributes: MutableLiveData<POJOWrapper<UpsAuthorData>> = MutableLiveData()
    private val reviewImageUploadData: MutableLiveData<POJOWrapper<ProductReviewUploadImageResponse>> = MutableLiveData()

    /**
     * Open, like postReviewResponse and fetchAuthorAttributes, so a subclass can override it.
     */
    open val reviewImageUploadResponse: LiveData<POJOWrapper<ProductReviewUploadImageResponse>> get() = reviewImageUploadData

    val reportInappropriateResponse: LiveData<Pair<Int, POJOWrapper<Status>>> get() = reportInappropriateResponseData
    val reviewAuthor: LiveData<POJOWrapper<UpsAuthorData>> get() = reviewAuthorAttributes
    /**
     * LiveData keeps only the latest value, so if two fetches finish before the main thread
     * dispatches, observers may see only the later page.
     */
    val reviews: LiveData<POJOWrapper<ProxyProductReviewList>> get() = reviewData
    open val postReviewResponse: LiveData<POJOWrapper<ProductPostReviewServiceResponse>> get() = postReviewResponseData

    /**
     * Each URL is rebuilt from its template right before use, so these fields hold only the most
     * recent URL of each kind.
     */
    private var mFetchReviewsUrl: String? = null
    private var mReportUrl: String? = null
    private var mPostReviewUrl: String? = null
    private var mGetAuthorAttributesUrl: String? = null
    private var mPhotoUploadUrl: String? = null
    /**
     * Sent as the "start" parameter; 0 for the first page.
     */
    private var mStartIndexForPagination: Int = 0


    /**
     * Call the review endpoint and post the list of reviews to [reviews]
     */
    fun fetchReviews(productReviewQuery: ProductReviewQuery) {
        // The callback runs with the status and the body parsed into ProxyProductReviewList, the
        // class passed as the last argument.
        NetworkService.getDownloader().executeRequest(buildFetchReviewsRequest(productReviewQuery),
                { status: GBDownloaderStatusCodes, data: Any? ->
                    run {
                        val res = POJOWrapper<ProxyProductReviewList>()
                        res.statusCodes = status
                        // On any non-success status data stays null, so observers must check
                        // statusCodes before reading it.
                        if (GBDownloaderStatusCodes.SUCCESS == status) {
                            // The cast throws if the downloader reports SUCCESS with a null or
                            // differently typed body.
                            res.data = data as ProxyProductReviewList
                        }
                        // postValue rather than setValue, since the callback may run off the main
                        // thread.
                        reviewData.postValue(res)
                    }
                }, ProxyProductReviewList::class.java)
    }

    /**
     * Publish a Review for the given product.
     */
    fun postReview(productReview: ProductPostReview, productId: Long) {
        val request = GBNetworkRequest()
        // The review is serialised to JSON, matching the content type set below.
        request.postData = GBObjectMapper.toJson(productReview)
        // Must run before setBaseUrl, since it is what fills mPostReviewUrl for this product.
        buildPostReviewUrl(productId)
        request.setType(GBHttpClient.GBRequestType.POST)
        request.setContentType("application/json")
        request.setBaseUrl(mPostReviewUrl)
        NetworkService.getDownloader().executeRequest(request,
                { status: GBDownloaderStatusCodes, data: Any? ->
                    run {
                        val resultWrapper = POJOWrapper<ProductPostReviewServiceResponse>()
                        resultWrapper.statusCodes = status
                        if (GBDownloaderStatusCodes.SUCCESS == status) {
                            resultWrapper.data = data as ProductPostReviewServiceResponse
                        }
                        postReviewResponseData.postValue(resultWrapper)
                    }
                }, ProductPostReviewServiceResponse::class.java)
    }

    /**
     * Report a Review that is inappropriate.
     *
     * @param pos position passed back together with the result
     */
    fun reportInappropriate(pos: Int, review: ProductReview) {
        // reviewKey fills the {reviewKey} slot of the report URL, next to the signed-in user's
        // uuid.
        val reviewKey = review.reviewKey
        buildReportUrl(reviewKey)
        val request = GBNetworkRequest()
        // A POST with no body; both identifiers travel in the URL.
        request.setType(GBHttpClient.GBRequestType.POST)
        request.setBaseUrl(mReportUrl)

        NetworkService.getDownloader().executeRequest(request, { statusCodes, data ->
            run {
                val resultWrapper = POJOWrapper<Status>()
                resultWrapper.statusCodes = statusCodes
                // For enum constants identity and equality agree, so this matches the == checks in
                // the other callbacks.
                if (statusCodes === GBDownloaderStatusCodes.SUCCESS) {
                    resultWrapper.data = data as Status
                }
                // pos is never sent to the server; it is only carried through so the result can be
                // matched to its list item.
                reportInappropriateResponseData.postValue(Pair(pos, resultWrapper))
            }
        }, Status::class.java)
    }

    /**
     * Upload a photo for a review.
     */
    fun uploadPhotoForReview(productReviewImageUpload: ProductReviewImageUpload) {
        val gbNetworkRequest = GBNetworkRequest()
        // The whole upload object is sent as the JSON body, while the target URL carries the
        // signed-in user's uuid.
        gbNetworkRequest.postData = GBObjectMapper.toJson(productReviewImageUpload)
        gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST)
        gbNetworkRequest.setContentType("application/json")
        buildPhotoUploadUrl()
        gbNetworkRequest.setBaseUrl(mPhotoUploadUrl)
        NetworkService.getDownloader().executeRequest(gbNetworkRequest,
                { status: GBDownloaderStatusCodes, data: Any? ->
                    val resultWrapper = POJOWrapper<ProductReviewUploadImageResponse>()
                    resultWrapper.statusCodes = status
                    if (GBDownloaderStatusCodes.SUCCESS == status) {
                        resultWrapper.data = (data as ProductReviewUploadImageResponse)
                    }
                    reviewImageUploadData.postValue(resultWrapper)
                }, ProductReviewUploadImageResponse::class.java)
    }

    /**
     * Fetch the attributes of a review author.
     */
    open fun fetchAuthorAttributes(uuid: String) {
        val gbNetworkRequest = GBNetworkRequest()
        // Only the URL is set here; no request type, content type or body is given, unlike the
        // POST methods above.
        buildFetchAuthorAttributesUrl(uuid)
        gbNetworkRequest.setBaseUrl(mGetAuthorAttributesUrl)
        NetworkService.getDownloader().executeRequest(gbNetworkRequest,
                { status: GBDownloaderStatusCodes, data: Any? ->
                    val upsAuthorData = POJOWrapper<UpsAuthorData>()
                    upsAuthorData.statusCodes = status
                    if (GBDownloaderStatusCodes.SUCCESS == status) {
                        upsAuthorData.data = data as UpsAuthorData
                    }
                    reviewAuthorAttributes.postValue(upsAuthorData)
                }, UpsAuthorData::class.java)
    }

    /**
     * Build the necessary params and initialize the GBNetworkRequest
     *
     * @param productReviewQuery
     */
    fun buildFetchReviewsRequest(productReviewQuery: ProductReviewQuery): GBNetworkRequest {
        // Turn the page index into an offset of pages holding 5 reviews each
        mStartIndexForPagination = productReviewQuery.pages?.startIndex!! * 5 - 5
        // Every {productId} in the template is replaced with the query's product id; the !! throws
        // NullPointerException if EndpointConfig returns no template.
        mFetchReviewsUrl = EndpointConfig.getProxyFetchProductReviewRequestUrl()!!.replace("{productId}", productReviewQuery.getmProductId().toString())
        val request = GBNetworkRequest(mFetchReviewsUrl)
        // Always the signed-in user's uuid, read from NordatixConfig when the request is built.
        request.addParameter("uuid", NordatixConfig.userConfig.uuid)
        // Pages count from 1: startIndex 1 gives start 0, 2 gives 5 and 3 gives 10, so with limit
        // 5 each page is a separate block of five reviews. A null pages or startIndex throws
        // NullPointerException.
        request.addParameter("start", mStartIndexForPagination.toString())
        request.addParameter("limit", LIMIT_NUMBER_OF_REVIEWS)
        // Returned unsent; fetchReviews is what executes it.
        return request
    }

    /**
     * Set the report URL that we should use to make the request against.
     *
     * @param reviewKey
     */
    private fun buildReportUrl(
            reviewKey: String) {
        mReportUrl = EndpointConfig.getProxyReportProductReviewRequestUrl()
        // Placeholders are filled one at a time on the stored string, and the !! throws if
        // EndpointConfig returned no template.
        mReportUrl = mReportUrl!!.replace("{uuid}", NordatixConfig.userConfig.uuid)
        mReportUrl = mReportUrl!!.replace("{reviewKey}", reviewKey)
    }

    /**
     * Compile the URL for the request and save it.
     *
     * @param uuid
     */
    private fun buildFetchAuthorAttributesUrl(
            uuid: String) {
        mGetAuthorAttributesUrl = EndpointConfig.getProxyFetchAuthorAttributesRequestUrl()
        // The caller supplies the uuid here, not the signed-in user's uuid from NordatixConfig.
        mGetAuthorAttributesUrl = mGetAuthorAttributesUrl!!.replace("{uuid}", uuid)
    }

    /**
     * Compile the URL for the request and save it.
     *
     */
    private fun buildPhotoUploadUrl() {
        mPhotoUploadUrl = EndpointConfig.getProxyUploadPhotoProductReviewRequestUrl()
        // Uses the signed-in user's uuid from NordatixConfig.
        mPhotoUploadUrl = mPhotoUploadUrl!!.replace("{uuid}", NordatixConfig.userConfig.uuid)
    }

    /**
     * Compile the URL and save it
     *
     */
    private fun buildPostReviewUrl(productId: Long) {
        mPostReviewUrl = EndpointConfig.getProxyPostProductReviewUrl()
        // productId is written as its decimal text in place of {productId}, so the review is
        // posted against that product.
        mPostReviewUrl = mPostReviewUrl!!.replace("{productId}", productId.toString())
    }

}

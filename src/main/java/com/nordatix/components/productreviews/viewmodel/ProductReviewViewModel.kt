/*
 * Turns the repository's LiveData streams into UI state for one product's reviews. It loads pages
 * of reviews and tracks which ones the current user has reported. It also relays post-review,
 * author and image-upload results and sends analytics events. The init block registers observers
 * with observeForever; each one maps a repository result onto a field the UI observes. Callers
 * must call init(productInfo, summary) before fetchReviews or sendGAForProductReview, because both
 * rely on the fields init sets.
 */
package com.nordatix.components.productreviews.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordatix.components.productreviews.NordatixViewModelEvent
import com.nordatix.components.productreviews.R
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery
import com.nordatix.components.productreviews.objects.response.POJOWrapper
import com.nordatix.components.productreviews.objects.response.ProductPostReviewServiceResponse
import com.nordatix.components.productreviews.objects.response.ProductReview
import com.nordatix.components.productreviews.objects.response.UpsAuthorData
import com.nordatix.components.productreviews.repo.ReviewRepo
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes

/**
 * reportStatusMap is keyed by position in mProductReviews, so the order of that list must match
 * the order the UI shows.
 */
open class ProductReviewViewModel(application: Application) : AndroidViewModel(application) {
    private val mReviewRepo: ReviewRepo = ReviewRepo()

    /**
     * Replaced on a fresh load and grown on an append; this same instance is what gets posted to
     * mReviewList.
     */
    private var mProductReviews: ArrayList<ProductReview> = ArrayList()
    /**
     * Set by fetchReviews and read only when the matching response arrives, choosing between
     * append and replace.
     */
    private var appendReviews = false

    var mProductReviewQueryParameters: ProductReviewQuery? = null
    lateinit var productInfo: ProductInfo
    lateinit var productReviewSummary: ProductReviewsSummary

    var isFetchingReviews: MutableLiveData<Boolean> = MutableLiveData()
    var mReviewList: MutableLiveData<ArrayList<ProductReview>> = MutableLiveData()
    var postReviewServiceResponse: MutableLiveData<POJOWrapper<ProductPostReviewServiceResponse>> =
        MutableLiveData()
    var uploadImageId: MutableLiveData<String> = MutableLiveData()
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var reviewAuthor: MutableLiveData<UpsAuthorData> = MutableLiveData()
    val reportStatusData: MutableLiveData<NordatixViewModelEvent<Int>> = MutableLiveData()
    /**
     * Maps a review's position to whether it is reported. Rebuilt on a fresh load, extended on
     * append, and updated by report responses.
     */
    val reportStatusMap: HashMap<Int, Boolean> = HashMap()

    init {

        mReviewRepo.reviews.observeForever {
            // Uses value rather than postValue, which LiveData allows only on the main thread;
            // observeForever callbacks run there.
            this.isFetchingReviews.value = false
            this.isLoading.postValue(false)
            // A response without data or a review list only clears the loading flags, and nothing
            // is posted to mReviewList.
            if (it?.data != null && it.data!!.reviewList != null)
                if (it.statusCodes!! == GBDownloaderStatusCodes.SUCCESS) {
                    if (appendReviews) {
                        appendProductReviews(it.data!!.reviewList)
                    } else {
                        createReportMap(it.data!!.reviewList)
                        // The map is built from the same list first, so its keys 0..n-1 line up
                        // with the new positions.
                        mProductReviews = it.data!!.reviewList
                    }
                    mReviewList.postValue(mProductReviews)
                } else {
                    // A failed load reposts the current list, so observers still get a callback
                    // and can leave their loading state.
                    mReviewList.postValue(mReviewList.value)
                }
        }

        mReviewRepo.postReviewResponse.observeForever {
            postReviewServiceResponse.postValue(it)
        }

        mReviewRepo.reportInappropriateResponse.observeForever {
            isLoading.postValue(false)
            // The pair's first value is the position passed to reportInappropriate. The stored
            // flag is true only when the status code is SUCCESS.
            reportStatusMap[it.first] =
                it != null && it.second!!.statusCodes == GBDownloaderStatusCodes.SUCCESS
            // Wrapped in an event carrying the position, so the UI can refresh that one row.
            reportStatusData.postValue(NordatixViewModelEvent(it.first))

        }

        mReviewRepo.reviewAuthor.observeForever {
            // A null result posts nothing, so the last author stays in place.
            it?.let { reviewAuthor.postValue(it.data) }

        }

        mReviewRepo.reviewImageUploadResponse.observeForever {
            if (it != null)
                // A response posts its image id; a null response posts null, so observers can tell
                // the upload gave no id.
                uploadImageId.postValue(it.data!!.imageId)
            else
                uploadImageId.postValue(null)
        }
    }

    fun init(mProductInfo: ProductInfo, mProductReviewSummary: ProductReviewsSummary) {
        productInfo = mProductInfo
        productReviewSummary = mProductReviewSummary
        // fetchReviews needs this query and dereferences it with !!.
        mProductReviewQueryParameters = ProductReviewQuery(mProductInfo.productId)
    }

    private fun createReportMap(reviewList: ArrayList<ProductReview>) {
        // Cleared so no stale keys stay behind. For example, 10 old reviews replaced by 4 new ones
        // would otherwise leave keys 4..9.
        reportStatusMap.clear()
        if (reviewList.isEmpty())
            return
        for (index in reviewList.indices) {
            reportStatusMap[index] = reviewList[index].isCurrentUserReportedAbuse
        }
    }

    /**
     * Pass true to add the next page to the current list, or false to replace it. Because
     * isFetchingReviews is set with value, call this on the main thread.
     */
    fun fetchReviews(appendWithPreviousReviews: Boolean) {
        this.isFetchingReviews.value = true
        this.isLoading.postValue(true)
        appendReviews = appendWithPreviousReviews
        mReviewRepo.fetchReviews(mProductReviewQueryParameters!!)
    }

    fun reportInappropriate(pos: Int, review: ProductReview) {
        isLoading.postValue(true)
        mReviewRepo.reportInappropriate(pos, review)
    }

    /**
     * Each added review gets its new index as key. With 10 reviews loaded and 5 appended, keys
     * 10..14 are added. A key that already exists keeps its flag.
     */
    private fun appendProductReviews(reviews: ArrayList<ProductReview>?) {
        if (reviews != null) {
            for (review in reviews.indices) {
                mProductReviews.add(reviews[review])
                if (!reportStatusMap.containsKey(mProductReviews.size - 1)) {
                    reportStatusMap.put(
                        mProductReviews.size - 1,
                        reviews[review].isCurrentUserReportedAbuse
                    )
                }
            }
        }
    }

    /**
     * Works out the style and color, then sends one delayed analytics event for each review in
     * range that has not been viewed yet.
     */
    fun sendGAForProductReview(listLoaded: Boolean, first: Int, last: Int) {
        var style: String? = null
        val color: String?
        if (productInfo.productStyle != null &&
            productInfo.productStyle!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.size > 1
        ) {
            // The style is the part before the first "-" and the color is the part after it. For
            // example, "AB12-RED" gives "AB12" and "RED". A style without a color part falls back
            // to the first sku below.
            style = productInfo.productStyle!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            color = productInfo.productStyle!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]
        } else {
            // With no usable productStyle, the first sku supplies both values. With no skus, style
            // and color stay null.
            if (!productInfo.skus.isNullOrEmpty()) {
                style = productInfo.skus!![0].variantStyle
                color = productInfo.skus!![0].variantColor
            } else
                color = null
        }

        if (listLoaded) {
            // The upper bound is clipped to the list. For example, first=2, last=8 and 5 reviews
            // give 2..4. With an empty list and first=0, the range 0..-1 is empty.
            for (index in first..minOf(last, mProductReviews.size - 1)) {
                // Skips a -1 start position. It can only be reached as the first index of the
                // range.
                if (index != -1) {
                    // Already viewed reviews are skipped, so each review is reported at most once.
                    if (mProductReviews[index].isViewed)
                        continue
                    // The total comes from the posted list, and the viewed count is the 1-based
                    // position, so index 4 reports 5.
                    val viewedReviews = "brand=" + productInfo.brand + ", " +
                            "style=" + style + ", " +
                            "color=" + color + ", " +
                            "totalNumberOfReviews=" + mReviewList.value!!.size + ", " +
                            "numberOfReviewsViewed=" + (index + 1)
                    // Handler() with no argument binds to the calling thread's Looper, so this
                    // must run on a Looper thread such as the main thread.
                    Handler().postDelayed(
                        {
                            getApplication<Application>()
                                .let {
                                    NordatixServices.analyticsService.send(
                                        CustomEventBuilder()
                                            .setEvent(
                                                it.resources.getString(R.string.analytics_open_screen_product),
                                                it.resources.getString(R.string.analytics_custom_event_action_sys_view_product_review),
                                                viewedReviews,
                                                null
                                            ).build()
                                    )
                                }
                        },
                        100 // value in milliseconds
                    )

                    // Marked viewed now, before the delayed send runs, so a quick second call for
                    // the same range sends nothing again.
                    mProductReviews[index].setViewed()
                }
            }
        } else {
            // When the list is not flagged as loaded, only position last is considered. A value of
            // -1 or one past the end is ignored.
            if (last != -1 && last < mProductReviews.size) {
                if (mProductReviews[last].isViewed)
                    return
                val viewedReviews = "brand=" + productInfo.brand + ", " +
                        "style=" + style + ", " +
                        "color=" + color + ", " +
                        "totalNumberOfReviews=" + mReviewList.value!!.size + ", " +
                        "numberOfReviewsViewed=" + (last + 1)
                Handler().postDelayed(
                    {
                        getApplication<Application>()
                            .let {
                                NordatixServices.analyticsService.send(
                                    CustomEventBuilder()
                                        .setEvent(
                                            it.resources.getString(R.string.analytics_open_screen_product),
                                            it.resources.getString(R.string.analytics_custom_event_action_sys_view_product_review),
                                            viewedReviews,
                                            null
                                        ).build()
                                )
                            }
                    },
                    100 // value in milliseconds
                )

                // Marked viewed right away, as in the loaded branch, so this position is not sent
                // twice.
                mProductReviews[last].setViewed()
            }
        }
    }

    /**
     * Sends an event with only a category and an action, and no label or value.
     */
    fun tapExpandReviewsSection() {
        NordatixServices.analyticsService.send(
            CustomEventBuilder()
                .setEvent(
                    getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection),
                    getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_expand_reviews_section),
                    null,
                    null
                ).build()
        )
    }

    /**
     * Mirrors tapExpandReviewsSection, with the collapse action string.
     */
    fun tapCollapseReviewsSection() {
        NordatixServices.analyticsService.send(
            CustomEventBuilder()
                .setEvent(
                    getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection),
                    getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_collapse_reviews_section),
                    null,
                    null
                ).build()
        )
    }
}

/*
 * Connects a review repository to screen observers. init stores the product, builds a review query
 * from its id and subscribes to four repository LiveData sources. Each handler turns what it
 * receives into a LiveData that this class exposes. The request methods only forward to the
 * repository, so their results arrive later through those handlers. init must run first, because
 * the subscriptions and the lateinit product fields are set only there.
 */
package com.nordatix.components.productreviews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.nordatix.components.productreviews.objects.request.ProductPostReview
import com.nordatix.components.productreviews.objects.request.ProductReviewImageUpload
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery
import com.nordatix.components.productreviews.objects.response.POJOWrapper
import com.nordatix.components.productreviews.objects.response.ProductPostReviewServiceResponse
import com.nordatix.components.productreviews.objects.response.ProductReview
import com.nordatix.components.productreviews.objects.response.ProductReviewUploadImageResponse
import com.nordatix.components.productreviews.objects.response.ProxyProductReviewList
import com.nordatix.components.productreviews.objects.response.UpsAuthorData
import com.nordatix.components.productreviews.repo.ReviewRepo

import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes

class WriteAReviewViewModel : ViewModel() {
    lateinit var productInfo : ProductInfo
    lateinit var productReviewSummary : ProductReviewsSummary
    private val mReviewRepo: ReviewRepo = ReviewRepo()
    var mReviewList: MutableLiveData<java.util.ArrayList<ProductReview>> = MutableLiveData()
    var postReviewServiceResponse: MutableLiveData<POJOWrapper<ProductPostReviewServiceResponse>> =
        MutableLiveData()
    private var mProductReviews: java.util.ArrayList<ProductReview> = java.util.ArrayList()

    var uploadImageId: MutableLiveData<String> = MutableLiveData()
    var mProductReviewQueryParameters: ProductReviewQuery? = null
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var isFetchingReviews: MutableLiveData<Boolean> = MutableLiveData()
    var reviewAuthor: MutableLiveData<UpsAuthorData> = MutableLiveData()
    /**
     * When true, a successful page of reviews is added to the end of the current list; when false,
     * it replaces the list.
     */
    private var appendReviews: Boolean = false

    /**
     * Each observeForever call adds a new subscription, so calling init more than once would run
     * every handler once per call for each result.
     */
    fun init(mProductInfo: ProductInfo, mProductReviewSummary: ProductReviewsSummary) {
        productInfo = mProductInfo
        productReviewSummary = mProductReviewSummary
        mProductReviewQueryParameters = ProductReviewQuery(
            mProductInfo.productId
        )
        mReviewRepo
            .reviews.observeForever {
                handleReviews(it)
            }
        mReviewRepo
            .postReviewResponse.observeForever {
                handlePostReview(it)
            }
        mReviewRepo.reviewAuthor.observeForever {
            handleReviewAuthor(it)
        }
        mReviewRepo.reviewImageUploadResponse.observeForever {
            handleImageUpload(it)
        }
    }

    private fun handleReviews(wrapper: POJOWrapper<*>?) {
        // Both flags are cleared on every result, including null or failed ones. isFetchingReviews
        // is set directly, which LiveData allows only on the main thread, while isLoading is
        // posted.
        isFetchingReviews.value = false
        isLoading.postValue(java.lang.Boolean.valueOf(false))
        if (wrapper != null) {
            // A null wrapper, null data or null review list leaves mReviewList untouched, so
            // observers get no list update for that result.
            if (wrapper.data as ProxyProductReviewList? != null) {
                val queryResult = wrapper.data!!
                if ((queryResult as ProxyProductReviewList).reviewList != null) {
                    if (wrapper.statusCodes!! === GBDownloaderStatusCodes.SUCCESS) {
                        if (appendReviews) {
                            appendProductReviews((wrapper.data as ProxyProductReviewList).reviewList!!)
                        } else {
                            // Takes the received list object itself, so later appends extend that
                            // same instance.
                            mProductReviews = (wrapper.data as ProxyProductReviewList).reviewList!!
                        }
                        mReviewList.postValue(mProductReviews)
                    } else {
                        // On a non-success status the current value is posted again, so observers
                        // are notified with the unchanged list.
                        mReviewList.postValue(mReviewList.value)
                    }
                }
            }
        }
    }

    private fun handlePostReview(wrapper: POJOWrapper<*>?) {
        // Forwards the wrapper unchanged, including null, for the screen to inspect.
        postReviewServiceResponse.postValue(wrapper as POJOWrapper<ProductPostReviewServiceResponse>?)
    }

    private fun handleReviewAuthor(wrapper: POJOWrapper<*>?) {
        if (wrapper != null) {
            // A wrapper with null data posts null, replacing the previous author.
            reviewAuthor.postValue((wrapper.data as UpsAuthorData?))
        }
    }

    private fun handleImageUpload(wrapper: com.nordatix.components.productreviews.objects.response.POJOWrapper<*>?) {
        if (wrapper != null && wrapper.data != null) {
            // Observers receive the image id here, or the literal text "Failure" below when the
            // wrapper or its data is null, so they must test for that value.
            uploadImageId.postValue((wrapper.data as ProductReviewUploadImageResponse).imageId)
        } else {
            uploadImageId.postValue("Failure")
        }
    }

    fun fetchAuthorAttributes(uuid: String) {
        mReviewRepo.fetchAuthorAttributes(uuid)
    }

    fun uploadReviewPhoto(productReviewImageUpload: ProductReviewImageUpload) {
        mReviewRepo.uploadPhotoForReview(productReviewImageUpload)
    }

    fun postReviewResponse(productReview: ProductPostReview, productId: Long) {
        mReviewRepo.postReview(productReview, productId)
    }

    private fun appendProductReviews(reviews: java.util.ArrayList<ProductReview>) {
        for (i in reviews.indices) {
            mProductReviews.add(reviews[i])
        }
    }
}

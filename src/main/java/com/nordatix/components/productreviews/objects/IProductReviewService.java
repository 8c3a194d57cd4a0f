/*
 * Network contract for product reviews: fetching reviews and author attributes, posting,
 * reporting, deleting, uploading a photo, and cancelling by product. Every operation except
 * cancellation hands its outcome to the IDownloadCompletedListener passed in.
 */
package com.nordatix.components.productreviews.objects;

import com.nordatix.components.productreviews.objects.request.ProductPostReview;
import com.nordatix.components.productreviews.objects.request.ProductReviewImageUpload;
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery;
import com.nordatix.components.productreviews.objects.response.ProductReview;

import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener;

public interface IProductReviewService {

    void fetchReviews(ProductReviewQuery query,
                      IDownloadCompletedListener listener);

    void fetchAuthorAttributes(String authorAttributes,
                               IDownloadCompletedListener listener);

    /**
     * The user id travels as a separate argument rather than inside the request body.
     */
    void postReview(ProductPostReview request, long userId,
                    IDownloadCompletedListener listener);

    void reportInappropriate(ProductReview reportRequest,
                             IDownloadCompletedListener listener);

    void uploadPhotoForReview(ProductReviewImageUpload uploadRequest,
                              IDownloadCompletedListener listener);

    /**
     * Takes only a product id and has no listener, so the caller gets no completion signal.
     */
    void cancelRequestsForProductId(long pId);

    void deleteReview(ProductReview deleteRequest,
                      IDownloadCompletedListener listener);
}

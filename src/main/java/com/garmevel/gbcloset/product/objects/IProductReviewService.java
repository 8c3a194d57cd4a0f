/*
 * Contract for a product's review operations: fetching, posting, deleting and reporting reviews,
 * uploading a review photo and fetching author attributes. Every operation returns nothing and
 * delivers its outcome to the given IDownloadCompletedListener.
 */
package com.garmevel.gbcloset.product.objects;

import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.product.objects.request.ProductPostReview;
import com.garmevel.gbcloset.product.objects.request.ProductReviewImageUpload;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.ProductReview;

public interface IProductReviewService {

    /**
     * cancels all pending review requests from network service queue.
     * @param productId long productId
     */
    void cancelRequestsForProductId(long productId);

    void fetchReviews(ProductReviewQuery request, IDownloadCompletedListener downloadCompletedListener);

    void postReview(ProductPostReview review, long productId, IDownloadCompletedListener downloadCompletedListener);

    void deleteReview(ProductReview review, IDownloadCompletedListener downloadCompletedListener);

    void reportInappropriate(ProductReview review, IDownloadCompletedListener downloadCompletedListener);

    void uploadPhotoForReview(ProductReviewImageUpload reviewImageUpload, IDownloadCompletedListener downloadCompletedListener);

    /**
     * Takes a raw body string rather than a typed request object.
     */
    void fetchAuthorAttributes(String body, IDownloadCompletedListener downloadCompletedListener);
}

/*
 * Shows a product's review count in parentheses and its average rating rounded up to the nearest
 * half star. Both come from a ProductReviewsSummary passed as a serializable argument alongside a
 * ProductInfo. The view is built entirely in onCreateView. The summary is required there, while
 * the product info and the fields for reviews, handler and query are only held.
 */
package com.nordatix.components.productreviews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nordatix.components.contracts.reviews.ReviewsHandler;
import com.nordatix.components.productreviews.R;
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery;
import com.nordatix.components.productreviews.objects.response.ProductReview;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.product.response.ProductInfo;
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary;
import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class ReviewComponentFragment extends Fragment {

    /**
     * Argument keys; the summary entry must be present, because onCreateView dereferences it
     * without a null check.
     */
    public static String BUNDLE_PRODUCT_INFO = "PRODUCT_INFO";
    public static String BUNDLE_PRODUCT_REVIEW_SUMMARY = "PRODUCT_REVIEW_SUMMARY";
    protected final CaastleLogger LOG = new CaastleLogger(this.getClass().getSimpleName());
    private ReviewsHandler reviewsHandler;
    private TextView textFitValue;
    private TextView tvReviews;
    private ArrayList<ProductReview> mProductReviews;
    private ProductInfo mProductInfo;
    private ProductReviewsSummary mProductReviewSummary;
    private ProductReviewQuery mProductReviewQueryParameters;

    public ReviewComponentFragment() {

    }

    public void setReviewsHandler(ReviewsHandler reviewsHandler) {
        this.reviewsHandler = reviewsHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(
                        R.layout.review_component_fragment, container, false);
        // A new empty list is made each time the view is created, so no reviews carry over from an
        // earlier view.
        mProductReviews = new ArrayList<ProductReview>();
        Bundle bundle = getArguments();
        mProductInfo = (ProductInfo) bundle.getSerializable(BUNDLE_PRODUCT_INFO);
        mProductReviewSummary = (ProductReviewsSummary) bundle.getSerializable(BUNDLE_PRODUCT_REVIEW_SUMMARY);
        tvReviews = rootView.findViewById(R.id.tv_reviews_count);
        StringBuilder txt = new  StringBuilder();
        // Renders the total as, for example, "(12)".
        txt.append("(") ;
        txt.append(mProductReviewSummary.getTotalReviews());
        txt.append(")");
        tvReviews.setText(txt.toString());
        RatingBar ratingBar = rootView.findViewById(R.id.product_rating);
        // Stays 0 when the average is exactly 0.0f, which leaves the bar empty.
        float ratingFloat =0 ;
        // Update the rating bar with the average vote for this product, rounded up to the next half
        if(mProductReviewSummary.getAverageRatings() != 0.0f) {
            float rating =mProductReviewSummary.getAverageRatings();
            // Each branch maps the range (n-0.5, n] up to n. For example, 3.2 falls in (3.0, 3.5]
            // and shows 3.5, while 4.0 stays 4.0. Negative averages hit this first branch and show
            // 0.5. Averages above 5.0 match no branch, so the bar shows 0.
            if(rating<=0.5) {
                ratingFloat = 0.5f;
            }else if(rating > 0.5 && rating<=1.0) {
                ratingFloat = 1.0f;
            }else if(rating > 1.0 && rating<=1.5) {
                ratingFloat = 1.5f;
            }else if(rating > 1.5 && rating<=2.0) {
                ratingFloat = 2.0f;
            } else if(rating > 2.0 && rating<=2.5) {
                ratingFloat = 2.5f;
            } else if(rating > 2.5 && rating<=3.0) {
                ratingFloat = 3.0f;
            } else if(rating > 3.0 && rating<=3.5) {
                ratingFloat = 3.5f;
            } else if(rating > 3.5 && rating<=4.0) {
                ratingFloat = 4f;
            } else if(rating > 4.0 && rating<=4.5) {
                ratingFloat = 4.5f;
            } else if(rating > 4.5 && rating<=5.0) {
                ratingFloat = 5.0f;
            }
        }
        ratingBar.setRating(ratingFloat);
        return rootView;
    }

    /**
     * Only delegates to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

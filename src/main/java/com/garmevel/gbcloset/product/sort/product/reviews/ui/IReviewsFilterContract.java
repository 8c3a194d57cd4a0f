/*
 * Groups the callback contracts for the review filter and sort screen: Presenter lists user
 * actions such as filter, sort and fit-insights taps, and View lists showing filtered reviews and
 * closing the filter.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.content.Context;

import com.garmevel.gbcloset.product.objects.response.ProductReview;

import java.util.ArrayList;

public interface IReviewsFilterContract {

    interface Presenter {
        void tapOnFilter();
        void selectFilterAndApply();
        void clearFilter(Context context);
        void tapOnSort();
        void tapOnSortValue();
        void tapOnFitInsightsProduct();
        void tapOnFitInsightsOnCollections();
    }

    interface View {

        void populateFilteredReviewsData(ArrayList<ProductReview> productReviews);
        void closeFilter();

    }
}

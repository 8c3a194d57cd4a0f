/*
 * Binds the reviews header from a query and a review list. The constructor looks up the views once
 * and sends the two button clicks to the handler. onBindView fills the count, the filter and sort
 * labels and the fit rows each time the row is bound. The three fit rows are matched by index, so
 * FIT_VALUES, mFitPercentTexts and mFitBars must stay in the same order. getSortLabel turns the
 * query's ordering into a string resource, which onBindView formats into the sort button.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.ProxyProductReviewList;
import com.garmevel.gbcloset.product.sort.product.reviews.objects.ContextDataDistribution;
import com.garmevel.gbcloset.product.sort.product.reviews.objects.Values;

import java.util.List;

/**
 * The header row of the reviews list: how many reviews match, the fit insights (share of
 * reviewers who found the product true to size, small or large, each with a bar as wide as its
 * share) and the filter and sort buttons, which show the applied filter count and the sort order.
 */
public class ReviewInsightsViewHolder extends RecyclerView.ViewHolder {

    public interface ReviewFilterHandler {
        void onFilterClicked();

        void onSortClicked();
    }

    /**
     * Width the fit bars are sized from; zero or less makes onBindView fall back to the screen
     * width.
     */
    private final int mWidth;
    private final TextView mReviewCount;
    private final View mFitInsightsLayout;
    private final TextView mFilterButton;
    private final TextView mSortButton;
    private final TextView[] mFitPercentTexts;
    private final View[] mFitBars;
    /**
     * Fit answers looked up by name in the overall-fit values, in the same order as the percent
     * texts and the bars.
     */
    private static final String[] FIT_VALUES = {"TrueToSize", "Small", "Large"};

    /**
     * Both click listeners call the handler with no null check, so a null handler fails only when
     * a button is tapped.
     */
    public ReviewInsightsViewHolder(View itemView, int width, final ReviewFilterHandler reviewFilterHandler) {
        super(itemView);
        mWidth = width;
        mReviewCount = itemView.findViewById(R.id.tv_reviews_count);
        mFitInsightsLayout = itemView.findViewById(R.id.ll_fit_insights);
        mFilterButton = itemView.findViewById(R.id.tv_filter_reviews);
        mSortButton = itemView.findViewById(R.id.tv_sort_reviews);
        mFitPercentTexts = new TextView[]{itemView.findViewById(R.id.tv_fit_true_to_size_percent),
                itemView.findViewById(R.id.tv_fit_small_percent), itemView.findViewById(R.id.tv_fit_large_percent)};
        mFitBars = new View[]{itemView.findViewById(R.id.fit_bar_true_to_size),
                itemView.findViewById(R.id.fit_bar_small), itemView.findViewById(R.id.fit_bar_large)};
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewFilterHandler.onFilterClicked();
            }
        });
        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewFilterHandler.onSortClicked();
            }
        });
    }

    public void onBindView(ProductReviewQuery query, ProxyProductReviewList reviewList) {
        // A null list counts as zero reviews, so the plural string is still chosen and formatted.
        int total = reviewList != null ? reviewList.getTotalResults() : 0;
        mReviewCount.setText(itemView.getResources().getQuantityString(R.plurals.review_count, total, total));

        // Sums the selected rating and body-type filters, and a null list adds nothing; two
        // ratings and one body type show a count of 3.
        int filterCount = 0;
        if (query != null) {
            if (query.getIncludeRatingFilter() != null) {
                filterCount += query.getIncludeRatingFilter().size();
            }
            if (query.getIncludeBodyTypeFilter() != null) {
                filterCount += query.getIncludeBodyTypeFilter().size();
            }
        }
        mFilterButton.setText(filterCount > 0
                ? itemView.getResources().getString(R.string.review_filter_with_count, filterCount)
                : itemView.getResources().getString(R.string.review_filter));
        mSortButton.setText(itemView.getResources().getString(R.string.review_sort_with_order,
                itemView.getResources().getString(getSortLabel(query))));

        // Walks from list to statistics to distribution to overall fit, so a null at any level
        // leaves fitValues null and hides the insights.
        List<Values> fitValues = null;
        if (reviewList != null && reviewList.getReviewStatistics() != null) {
            ContextDataDistribution distribution = reviewList.getReviewStatistics().getContextDataDistribution();
            if (distribution != null && distribution.getOverallFit() != null) {
                fitValues = distribution.getOverallFit().getValues();
            }
        }
        // The count, filter and sort labels are already set here, so returning early affects only
        // the fit rows.
        if (fitValues == null || fitValues.isEmpty()) {
            mFitInsightsLayout.setVisibility(View.GONE);
            return;
        }
        mFitInsightsLayout.setVisibility(View.VISIBLE);
        // A bar is at most half the width; with mWidth 1080 the maximum is 540 px.
        int barMaxWidth = mWidth > 0 ? mWidth / 2 : itemView.getResources().getDisplayMetrics().widthPixels / 2;
        for (int i = 0; i < FIT_VALUES.length; i++) {
            int percent = 0;
            // Only the first value with a matching name counts; an answer missing from the list
            // shows 0% and a zero-width bar.
            for (Values value : fitValues) {
                if (FIT_VALUES[i].equals(value.getValue())) {
                    percent = Math.round(value.getPercentage());
                    break;
                }
            }
            mFitPercentTexts[i].setText(percent + "%");
            ViewGroup.LayoutParams params = mFitBars[i].getLayoutParams();
            // Multiplying before the integer division keeps precision: 37.6% rounds to 38, and 540
            // * 38 / 100 gives 205 px.
            params.width = barMaxWidth * percent / 100;
            mFitBars[i].setLayoutParams(params);
        }
    }

    /**
     * Rating order picks low-to-high only for ascending, and any other order value gives
     * high-to-low. Image order picks member images. A null query or any other orderBy falls back
     * to most recent.
     */
    private static int getSortLabel(ProductReviewQuery query) {
        if (query != null && ProductReviewQuery.ORDER_BY_RATING.equals(query.getOrderBy())) {
            return ProductReviewQuery.ORDER_ASCENDING.equals(query.getOrder())
                    ? R.string.review_sort_rating_low_to_high : R.string.review_sort_rating_high_to_low;
        }
        if (query != null && ProductReviewQuery.ORDER_BY_IMAGE.equals(query.getOrderBy())) {
            return R.string.review_sort_member_images;
        }
        return R.string.review_sort_most_recent;
    }
}

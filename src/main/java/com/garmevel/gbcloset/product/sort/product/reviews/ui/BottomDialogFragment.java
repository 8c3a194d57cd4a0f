/*
 * Shows a bottom sheet of four review sort choices and sends the chosen one out as an event.
 * onCreateView reads the collection handle, the product handle and a ProductReviewQuery from the
 * arguments, then retainLastSelection checks the radio that matches the query's current order.
 * Tapping a choice whose flag is not set logs an analytics event, checks its radio and unchecks
 * the other three, and writes orderBy and order into the query. It then posts a
 * ReviewFilterSortEvent on the default EventBus with the choice's label and the query, and
 * dismisses the sheet. Tapping a choice whose flag is already set only clears that flag and its
 * radio.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;

import org.greenrobot.eventbus.EventBus;

public class BottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Both handles are read from the arguments and used only in the analytics label.
     */
    String collectionHandle;
    String productHandle;
    /**
     * Sort state passed in by the caller. The click handlers change its orderBy and order and send
     * it in the event.
     */
    private ProductReviewQuery productReviewQuery;

    /**
     * Each flag becomes true once its choice has been tapped in this instance. retainLastSelection
     * does not set them, so each starts false even when its radio is shown checked.
     */
    boolean high_to_low, low_to_high, most_recent, member_image;
    private ImageView high_to_low_radio, low_to_high_radio, most_recent_radio, member_image_radio;

    /**
     * Returns a fragment without arguments. The caller must set collection_handle, product_handle
     * and product_query_param_obj before showing it, because onCreateView reads all three from the
     * bundle.
     */
    public static BottomDialogFragment getInstance() {
        return new BottomDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.custom_bottom_sheet, container, false);

        // getArguments must not be null here. A missing product_query_param_obj leaves the query
        // null, and retainLastSelection reads it straight away.
        Bundle arguments = getArguments();
        collectionHandle = arguments.getString("collection_handle");
        productHandle = arguments.getString("product_handle");
        productReviewQuery = (ProductReviewQuery) arguments.getSerializable("product_query_param_obj");
        LinearLayout high_to_low_layout = contentView.findViewById(R.id.high_to_low_layout);
        LinearLayout low_to_high_layout = contentView.findViewById(R.id.low_to_high_layout);
        LinearLayout most_recent_layout = contentView.findViewById(R.id.most_recent_layout);
        LinearLayout member_image_layout = contentView.findViewById(R.id.member_image_layout);


        TextView tv_rating_high_to_low = contentView.findViewById(R.id.tv_rating_high_to_low);
        TextView tv_rating_low_to_high = contentView.findViewById(R.id.tv_rating_low_to_high);
        TextView tv_member_image = contentView.findViewById(R.id.tv_member_image);
        TextView tv_most_recent = contentView.findViewById(R.id.tv_most_recent);


        // The radio images must be assigned before retainLastSelection runs, because it sets their
        // backgrounds.
        high_to_low_radio = contentView.findViewById(R.id.high_to_low_radio);
        low_to_high_radio = contentView.findViewById(R.id.low_to_high_radio);
        most_recent_radio = contentView.findViewById(R.id.most_recent_radio);
        member_image_radio = contentView.findViewById(R.id.member_image_radio);

        retainLastSelection(productReviewQuery);

        // All four listeners follow the same pattern; only the flag, the radio, and the orderBy
        // and order values differ.
        high_to_low_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on a choice already set in this instance unchecks only its radio,
                // posts nothing and keeps the sheet open.
                if (high_to_low) {
                    high_to_low = false;
                    high_to_low_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                } else {

                    // Label example: with collection handle dresses and product handle p1, the
                    // text is collectionHandle=dresses, GBCollectionHandle=dresses,
                    // productHandle=p1, sortValue=Rating(high to low). The collection handle fills
                    // both keys.
                    GBGoogleAnalytics.pushCustomEvent(
                            "Product",
                            "Product",
                            "SelectSortValue",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle="
                                    + collectionHandle + ", productHandle=" + productHandle
                                    +  ", sortValue=Rating(high to low)"
                    );
                    high_to_low = true;
                    high_to_low_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.check_button));
                    // Unchecking the other three leaves one checked radio, matching the single
                    // orderBy and order pair the query holds.
                    low_to_high_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    most_recent_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    member_image_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    // Rating high to low is reviewRating in descending order.
                    productReviewQuery.setOrderBy("reviewRating");
                    productReviewQuery.setOrder("descending");
                    // The event label is the row's displayed text, so it follows the layout string
                    // rather than the analytics sortValue.
                    EventBusEvents.ReviewFilterSortEvent reviewFilterSortEvent = new EventBusEvents.ReviewFilterSortEvent(tv_rating_high_to_low.getText().toString(), productReviewQuery);
                    EventBus.getDefault().post(reviewFilterSortEvent);
                    // The sheet is dismissed right after posting, so the check set above shows
                    // only until the sheet closes.
                    getDialog().dismiss();
                }


            }
        });

        low_to_high_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (low_to_high) {
                    low_to_high = false;
                    low_to_high_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                } else {
                    GBGoogleAnalytics.pushCustomEvent(
                            "Product",
                            "Product",
                            "SelectSortValue",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle="
                                    + collectionHandle + ", productHandle=" + productHandle
                                    +  ", sortValue=Rating(low to high)"
                    );
                    low_to_high = true;
                    low_to_high_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.check_button));
                    high_to_low_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    most_recent_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    member_image_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));

                    // Same orderBy as high to low; only order differs, and retainLastSelection
                    // tells the two apart by that value.
                    productReviewQuery.setOrderBy("reviewRating");
                    productReviewQuery.setOrder("ascending");
                    EventBusEvents.ReviewFilterSortEvent reviewFilterSortEvent = new EventBusEvents.ReviewFilterSortEvent(tv_rating_low_to_high.getText().toString(), productReviewQuery);
                    EventBus.getDefault().post(reviewFilterSortEvent);
                    getDialog().dismiss();
                }


            }
        });

        most_recent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (most_recent) {
                    most_recent = false;
                    most_recent_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                } else {

                    GBGoogleAnalytics.pushCustomEvent(
                            "Product",
                            "Product",
                            "SelectSortValue",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle="
                                    + collectionHandle + ", productHandle=" + productHandle
                                    +  ", sortValue=Most Recent"
                    );
                    most_recent = true;
                    most_recent_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.check_button));
                    high_to_low_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    low_to_high_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    member_image_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));

                    // Most recent sorts by reviewDate in descending order.
                    productReviewQuery.setOrderBy("reviewDate");
                    productReviewQuery.setOrder("descending");
                    EventBusEvents.ReviewFilterSortEvent reviewFilterSortEvent = new EventBusEvents.ReviewFilterSortEvent(tv_most_recent.getText().toString(), productReviewQuery);
                    EventBus.getDefault().post(reviewFilterSortEvent);
                    getDialog().dismiss();
                }


            }
        });

        member_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member_image) {
                    member_image = false;
                    member_image_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                } else {

                    GBGoogleAnalytics.pushCustomEvent(
                            "Product",
                            "Product",
                            "SelectSortValue",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle="
                                    + collectionHandle + ", productHandle=" + productHandle
                                    +  ", sortValue=Member Image"
                    );
                    member_image = true;
                    member_image_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.check_button));
                    high_to_low_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    low_to_high_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));
                    most_recent_radio.setBackgroundDrawable
                            (getResources().getDrawable(R.drawable.radio_disable));

                    // Member image sorts by image in descending order; retainLastSelection checks
                    // this row for that orderBy whatever the order.
                    productReviewQuery.setOrderBy("image");
                    productReviewQuery.setOrder("descending");
                    EventBusEvents.ReviewFilterSortEvent reviewFilterSortEvent = new EventBusEvents.ReviewFilterSortEvent(tv_member_image.getText().toString(), productReviewQuery);
                    EventBus.getDefault().post(reviewFilterSortEvent);
                    getDialog().dismiss();
                }


            }
        });


        return contentView;
    }

    /**
     * Compares case-insensitively with the literal first, so a null orderBy matches nothing and
     * every radio stays as inflated. Example: orderBy REVIEWRATING with order Descending checks
     * high to low.
     */
    private void retainLastSelection(ProductReviewQuery productReviewQuery) {
        if ("reviewRating".equalsIgnoreCase(productReviewQuery.getOrderBy())) {
            // Under reviewRating, any order other than descending, including null, checks low to
            // high.
            if ("descending".equalsIgnoreCase(productReviewQuery.getOrder())) {
                high_to_low_radio.setBackgroundDrawable
                        (getResources().getDrawable(R.drawable.check_button));
            } else {
                low_to_high_radio.setBackgroundDrawable
                        (getResources().getDrawable(R.drawable.check_button));
            }
        } else if ("reviewDate".equalsIgnoreCase(productReviewQuery.getOrderBy())) {
            most_recent_radio.setBackgroundDrawable
                    (getResources().getDrawable(R.drawable.check_button));
        } else if ("image".equalsIgnoreCase(productReviewQuery.getOrderBy())) {
            member_image_radio.setBackgroundDrawable
                    (getResources().getDrawable(R.drawable.check_button));
        }
    }
}

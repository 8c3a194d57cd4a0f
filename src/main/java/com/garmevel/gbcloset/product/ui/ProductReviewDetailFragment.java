/*
 * Shows a full-screen detail of one product review: a large reviewer image and eight fit and
 * body-measurement lines, each a plain label followed by its value in dark grey. The review comes
 * in through the fragment arguments under BUNDLE_PRODUCT_REVIEW, which must be set before the view
 * is created. While attached, the fragment hides the host activity's product header and bottom
 * navigation, and onDetach shows them again. The close button pops the back stack, which detaches
 * the fragment and so triggers that restore.
 */
package com.garmevel.gbcloset.product.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.product.objects.response.ProductReview;
import com.garmevel.gbcloset.product.objects.response.ProductReviewAuthor;

public class ProductReviewDetailFragment extends GBFragment {

    /**
     * Argument key under which the caller must put the ProductReview read in onCreateView.
     */
    public static final String BUNDLE_PRODUCT_REVIEW = "PRODUCT_REVIEW";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.product_review_image_detail_fragment, container, false);

        // Nothing checks this value: missing arguments or a missing review make the calls below
        // fail.
        ProductReview review = (ProductReview) getArguments().get(BUNDLE_PRODUCT_REVIEW);

        ImageView productImageView = rootView.findViewById(R.id.iv_product_review);
        TextView sizeView = rootView.findViewById(R.id.size_view);
        TextView fitView = rootView.findViewById(R.id.fit_view);
        TextView heightView = rootView.findViewById(R.id.height_view);
        TextView bodyTypeView = rootView.findViewById(R.id.body_type_view);
        TextView mySizeView = rootView.findViewById(R.id.tv_my_size);
        TextView hipsView = rootView.findViewById(R.id.hips_view);
        TextView bustView = rootView.findViewById(R.id.bust_view);
        TextView waistView = rootView.findViewById(R.id.waist_view);

        // Every value below comes from the review's author details; the image asks for the LARGE
        // variant.
        GBImageLoader.get(getContext()).setImage(productImageView, review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.LARGE), getContext());
        // Html.fromHtml renders the label and the wrapped value, so a size worn of M shows as
        // "Size Worn: " followed by M in #333333, and a null value leaves only the label.
        sizeView.setText(Html.fromHtml("Size Worn: " + getNonNullText(review.getAuthorDetails().getSizeWorn())));
        fitView.setText(Html.fromHtml("Fit: " + getNonNullText(review.getAuthorDetails().getFit())));
        heightView.setText(Html.fromHtml("Height: " + getNonNullText(review.getAuthorDetails().getHeight())));
        bodyTypeView.setText(Html.fromHtml("Body Type: " + getNonNullText(review.getAuthorDetails().getBodyType())));
        mySizeView.setText(Html.fromHtml("My Size: " + getNonNullText(review.getAuthorDetails().getBodySize())));
        hipsView.setText(Html.fromHtml("Hips: " + getNonNullText(review.getAuthorDetails().getHips())));
        bustView.setText(Html.fromHtml("Bust: " + getNonNullText(review.getAuthorDetails().getBust())));
        waistView.setText(Html.fromHtml("Waist: " + getNonNullText(review.getAuthorDetails().getWaist())));

        // Hidden here and shown again in onDetach, so both ids must exist in the host activity's
        // layout.
        getActivity().findViewById(R.id.bottom_product_navigation_layout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.product_activity_header).setVisibility(View.GONE);

        // close user-galary fragment
        rootView.findViewById(R.id.product_galary_cross_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Popping the back stack detaches this fragment, which brings the header
                        // and navigation back.
                        getFragmentManager().popBackStack();
                    }
                });

        return rootView;
    }

    /**
     * Returns an empty string for null so the label still shows alone; otherwise it wraps the text
     * in a dark grey font tag for Html.fromHtml.
     */
    private String getNonNullText(String text) {
        return ((text == null) ? "" : "<font color=\"#333333\">" + text + "</font>");
    }

    @Override
    public void onDetach() {
        // Runs after super.onDetach and makes both views visible in the reverse order they were
        // hidden.
        super.onDetach();
        // show product header and bottom navigation again
        getActivity().findViewById(R.id.product_activity_header).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.bottom_product_navigation_layout).setVisibility(
                View.VISIBLE);

    }
}

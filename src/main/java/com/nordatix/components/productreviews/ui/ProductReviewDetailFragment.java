/*
 * Shows one product review on a detail screen. The screen has the large review image, the title,
 * and the author's fit details: size worn, fit, height, body type, size, hips, bust and waist. The
 * review is read from the fragment arguments. If a core component exists, the shared bottom menu
 * is configured with both flags false. Each detail line is a fixed label followed by the value
 * formatted through a string resource and parsed as HTML. The cross button navigates up.
 */
package com.nordatix.components.productreviews.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.productreviews.R;
import com.nordatix.components.productreviews.objects.response.ProductReview;
import com.nordatix.components.productreviews.objects.response.ProductReviewAuthor;

import platform.caastle.com.caastleinfa.data.cache.GBImageLoader;

public class ProductReviewDetailFragment extends Fragment {

    /**
     * Argument key for the ProductReview; callers must set it, because onCreateView reads it
     * without a null check.
     */
    public static final String BUNDLE_PRODUCT_REVIEW = "PRODUCT_REVIEW";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.product_review_image_detail_fragment, container,
                        false);
        // The core component may be absent, so bottom-menu configuration is skipped in that case
        // instead of throwing.
        if (ComponentManager.INSTANCE.getCoreComponent() != null) {
            ComponentManager.INSTANCE.getCoreComponent().getBottomMenu().configureBottomMenu(false, false);
        }
        // getArguments() must be non-null and hold a ProductReview under this key, or the cast or
        // later calls fail; getAuthorDetails() is also dereferenced below without a check.
        ProductReview mProductReview = (ProductReview) getArguments().get(BUNDLE_PRODUCT_REVIEW);
        ImageView mIvProductReview =
                rootView.findViewById(R.id.iv_product_review);
        TextView mReviewTitle = rootView.findViewById(R.id.review_detail_header_text);
        TextView mSize = rootView.findViewById(R.id.size_view);
        TextView mFit = rootView.findViewById(R.id.fit_view);
        TextView mHeight = rootView.findViewById(R.id.height_view);
        TextView mBodyType = rootView.findViewById(R.id.body_type_view);
        TextView mMySize = rootView.findViewById(R.id.tv_my_size);
        TextView mHips = rootView.findViewById(R.id.hips_view);
        TextView mBust = rootView.findViewById(R.id.bust_view);
        TextView mWaist = rootView.findViewById(R.id.waist_view);


        mReviewTitle.setText(mProductReview.getTitle());

        // A loader is fetched from the current context on each call and given the large variant of
        // the author's review image URL.
        getImageLoader()
                .setImage(mIvProductReview,
                        mProductReview.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.LARGE), this.getContext());

        // Each line is label plus getNonNullText(value), passed through Html.fromHtml so markup in
        // the string resource can style the value; a null value leaves only the label, e.g. "Fit:
        // ".
        mSize.setText(Html.fromHtml("Size Worn: " +
                getNonNullText(mProductReview.getAuthorDetails().getSizeWorn())));
        mFit.setText(Html.fromHtml("Fit: " +
                getNonNullText(mProductReview.getAuthorDetails().getFit())));
        mHeight.setText(Html.fromHtml("Height: " +
                getNonNullText(mProductReview.getAuthorDetails().getHeight())));
        mBodyType.setText(Html.fromHtml("Body Type: " +
                getNonNullText(mProductReview.getAuthorDetails().getBodyType())));
        mMySize.setText(Html.fromHtml("My Size: " +
                getNonNullText(mProductReview.getAuthorDetails().getBodySize())));
        mHips.setText(Html.fromHtml("Hips: " +
                getNonNullText(mProductReview.getAuthorDetails().getHips())));
        mBust.setText(Html.fromHtml("Bust: " +
                getNonNullText(mProductReview.getAuthorDetails().getBust())));
        mWaist.setText(Html.fromHtml("Waist: " +
                getNonNullText(mProductReview.getAuthorDetails().getWaist())));

        // Closing pops back to the previous destination in the navigation graph rather than
        // finishing the activity.
        View.OnClickListener closeButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(ProductReviewDetailFragment.this).navigateUp();

            }
        };

        rootView.findViewById(R.id.product_review_detail_cross_button).setOnClickListener(closeButton);
        return rootView;
    }

    /**
     * A null value gives an empty string; otherwise the value is substituted into the
     * product_review_details_text_color format string, whose markup then reaches Html.fromHtml.
     */
    private String getNonNullText(String value) {
        return value == null ? "" : getResources().getString(R.string.product_review_details_text_color, value);
    }

    /**
     * Uses the fragment's context, which is null while the fragment is detached.
     */
    public GBImageLoader getImageLoader() {
        return GBImageLoader.get(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}

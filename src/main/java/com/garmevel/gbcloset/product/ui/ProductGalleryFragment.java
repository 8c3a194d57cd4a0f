package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment to show image view pager
 */
public class ProductGalleryFragment extends GBFragment {

    /** Logger */
    private Logger LOG = LoggerFactory.getLogger(getClass().getSimpleName());

    /** List of image urls to be displayed */
    private List<String> mImageUrls;

    /** Index of the image to be shown */
    private int mImageIndexToBeShown;

    /** Key for image list */
    public static String IMAGE_LIST = "IMAGE_LIST";

    /** Key for image index */
    public static String IMAGE_INDEX = "IMAGE_INDEX";

    /** Key for image sku */
    public static String IMAGE_SKU = "IMAGE_SKU";

    /** Key for influencers details */
    public static String IMAGE_BADGES = "IMAGE_BADGES";

    /** view pager */
    private ViewPager mViewPager;

    /** List of influencers details */
    private List<ProductInfluencerBadgeDetails> mProductInfluencerBadgeDetails;

    /**
     * Static function to create new instance of the object
     *
     * @param productInfo
     *            details of the product to be shown
     * @param imageIndex
     *            an index to show the image as current item
     * @param productInfluencerBadgeDetails
     *            influencers details list
     * @return the instance of fragment
     */
    public static ProductGalleryFragment newInstance(ProductInfo productInfo, int imageIndex,
            List<ProductInfluencerBadgeDetails> productInfluencerBadgeDetails) {
        // The image list, SKU and badge details go into the arguments Bundle. The start index is
        // a plain field, so it is not restored when the system recreates the fragment from its
        // arguments.
        ProductGalleryFragment fragment = new ProductGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_LIST, productInfo.getImagesUrls("FULL"));

        // IMAGE_SKU is only stored when the product has at least one SKU, and onCreateView falls
        // back to an empty string.
        if (productInfo.getTotalSKUs() > 0) {
            args.putSerializable(IMAGE_SKU, (Serializable) productInfo.getSkus().get(0));
        }

        args.putSerializable(IMAGE_BADGES, (Serializable) productInfluencerBadgeDetails);

        fragment.setArguments(args);
        fragment.setImageIndexToBeShown(imageIndex);
        return fragment;
    }

    /**
     * Set the index of the image to be shown
     *
     * @param imageIndex
     *            image index to be display
     */
    private void setImageIndexToBeShown(int imageIndex) {
        mImageIndexToBeShown = imageIndex;
    }

    /**
     * This shows the bottom navigation again after onAttach and onCreateView hid it.
     */
    @Override
    public void onDetach() {
        LinearLayout layout = getActivity().findViewById(R.id.bottom_product_navigation_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Release the image shown in image views
        LOG.debug("Called on Destroy View.");
        // imageViews stays null until initializeNavigationIndicator runs. The empty catch lets
        // teardown continue regardless.
        try {
            for (ImageView imageView : imageViews) {
                imageView.setImageBitmap(null);
            }
        }
        catch (Exception e) {
        }
        // Detaching the adapter makes the pager destroy its current pages.
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The bottom navigation is hidden here and again in onCreateView, each time only if the
        // view is found.
        LinearLayout layout = getActivity().findViewById(R.id.bottom_product_navigation_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide the product catalogue related views
        LinearLayout layout = getActivity().findViewById(R.id.bottom_product_navigation_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        View view = inflater.inflate(R.layout.product_gallery_fragment, container, false);

        // Read the image list from the fragment's arguments
        Bundle args = getArguments();
        // TODO Check if list is empty or exists
        mImageUrls = (List<String>) args.get(IMAGE_LIST);
        // This is an empty string when no SKU was stored, and it is used only as the analytics
        // label.
        mImageSku = args.getString(IMAGE_SKU, "");
        mProductInfluencerBadgeDetails = (List<ProductInfluencerBadgeDetails>) args.get(IMAGE_BADGES);

        mViewPager = view.findViewById(R.id.product_galary_view_pager);
        mViewPager.setAdapter(new ProductGalaryViewPagerAdapter(getContext(), mImageUrls, mProductInfluencerBadgeDetails));
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // mImageUrls must be non-null at this point. One indicator dot is created per image.
        initializeNavigationIndicator(mImageUrls.size(), view);

        getActivity().getSupportFragmentManager();
        ImageView crossButton = view.findViewById(R.id.product_galary_cross_btn);
        crossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LOG.debug("cross button  clicked ... removing fragment");
                popBackStack();
            }
        });

        // An out-of-range index leaves the pager on page 0. The stored index is still used as the
        // starting point for the first swipe's direction.
        if (mImageUrls != null && mImageIndexToBeShown < mImageUrls.size()) {
            mViewPager.setCurrentItem(mImageIndexToBeShown);
        }

        return view;
    }

    /** Image views which resemble the navigation indicators. */
    private ArrayList<ImageView> imageViews;

    /** Keeps track of the Image Sku. It is set from the fragment arguments. */
    private String mImageSku;

    /**
     * Prepare the navigation indicators for all the images.
     *
     * @param size
     *            number of indicators
     * @param view
     *            parent view of this fragment
     */
    private void initializeNavigationIndicator(int size, View view) {
        // indicator view
        imageViews = new ArrayList<ImageView>();
        LinearLayout ll = view.findViewById(R.id.navigation_panel);

        float scale = getContext().getResources().getDisplayMetrics().density;

        for (int ii = 0; ii < size; ii++) {
            // Each dot is 18 dp square with 5 dp padding on every side, so the drawable fills the
            // inner 8 dp.
            int px = (int) PixelConverterUtils.convertDpToPixel(18, getContext());

            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(px, px);
            imageView.setLayoutParams(params);

            // Dot 0 starts active to match the pager's initial page.
            if (ii == 0) {
                // Active view
                imageView.setImageResource(R.drawable.slider_dot_active);
            }
            else {
                // inactive view
                imageView.setImageResource(R.drawable.slider_dot_inactive);
            }

            int dx = (int) PixelConverterUtils.convertDpToPixel(5, getContext());
            imageView.setPadding(dx, dx, dx, dx);
            imageView.setAlpha(0.8f);

            ll.addView(imageView);
            imageViews.add(imageView);
        }
    }

    /**
     * Update the active navigation button
     *
     * @param newActiveIndex
     *            index to be shown as active.
     */
    private void updateActiveNavigationDot(int newActiveIndex) {
        for (int index = 0; index < imageViews.size(); index++) {
            // loop over all the children
            ImageView imageView = imageViews.get(index);
            // At most one dot is active, and a position outside the list leaves all of them
            // inactive.
            if (index == newActiveIndex) {
                // activate
                imageView.setImageResource(R.drawable.slider_dot_active);
            }
            else {
                // de-activate
                imageView.setImageResource(R.drawable.slider_dot_inactive);
            }
        }
    }

    /** Listener for page changes. */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateActiveNavigationDot(position);
            // A lower position than the previous one is logged as a right swipe and a higher one
            // as a left swipe. Selecting the same position logs nothing.
            if (mImageIndexToBeShown > position) {

                GBGoogleAnalytics.pushCustomEvent("Product Additional Images", "Product Additional Images", "ProductImageSwipeRight", mImageSku);
            }
            else if (mImageIndexToBeShown < position) {
                GBGoogleAnalytics.pushCustomEvent("Product Additional Images", "Product Additional Images", "ProductImageSwipeLeft", mImageSku);
            }

            // This is updated after the comparison, so the next selection is measured against this
            // page.
            mImageIndexToBeShown = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    };
}

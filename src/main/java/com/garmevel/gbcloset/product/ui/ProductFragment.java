package com.garmevel.gbcloset.product.ui;

import android.os.Bundle;

import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.List;

/**
 * One page of the product screen. newInstance builds the page that shows it (ProductFragmentV3)
 * with its arguments; the host activity implements IProductFragmentListener to open the gallery
 * and the size guide.
 */
public abstract class ProductFragment extends GBFragment {

    public interface IProductFragmentListener {
        void launchProductGallery(ProductInfo productInfo, int imageIndex,
                List<ProductInfluencerBadgeDetails> badgeList);

        void launchSizeGuideActivity(ProductInfo productInfo, boolean isFromPFH);
    }

    public static ProductFragment newInstance(IProductNavigable product, String launchedFrom, String collectionTitle,
            String isCollectionSegmented, String collectionHandle, String recommendationAlgo, int position) {
        ProductFragment fragment = new ProductFragmentV3();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProductFragmentV3.BUNDLE_PRODUCT, product);
        bundle.putString("launched_from", launchedFrom);
        bundle.putString("collection_title", collectionTitle);
        bundle.putString("isCollectionSegmented", isCollectionSegmented);
        bundle.putString("collection_handle", collectionHandle);
        bundle.putString("recommendation_algo", recommendationAlgo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The product this page shows, where the page keeps it. */
    public abstract ProductInfo getProductInfo();
}

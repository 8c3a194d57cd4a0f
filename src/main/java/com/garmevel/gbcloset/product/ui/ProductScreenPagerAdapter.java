/*
 * Supplies a ViewPager with one ProductFragment per entry in a product list. Each fragment gets
 * its list item, its position and the same launch and collection context strings. Pages are built
 * lazily in getItem. instantiateItem and destroyItem keep registeredFragments in step with the
 * pages currently alive, so getRegisteredFragment can reach a live page by its position.
 */
package com.garmevel.gbcloset.product.ui;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.product.objects.IProductNavigable;

import java.util.ArrayList;

public class ProductScreenPagerAdapter extends FragmentStatePagerAdapter {

    private ProductActivity productActivity;
    private ArrayList<IProductNavigable> mProductList;
    private String mLaunchedFrom;
    private String mCollectionTitle;
    private String mIsCollectionSegmented;
    private String mCollectionHandle;
    private String mRecommendationAlgo;

    /**
     * Holds only the pages the pager currently keeps, keyed by position.
     */
    SparseArray<GBFragment> registeredFragments = new SparseArray<GBFragment>();

    /**
     * Constructor of ProductScreenPagerAdapter.
     * @param productList - product list data
     * @param fragmentManager - fragment manager
     * @param launchedFrom - where the product screen was launched from
     * @param collectionTitle - screen title
     */
    public ProductScreenPagerAdapter(ArrayList<IProductNavigable> productList, FragmentManager fragmentManager, String launchedFrom, String collectionTitle, String isCollectionSegmented, String collectionHandle, String recommendationAlgo) {
        super(fragmentManager);
        // The list is kept by reference and read directly by getCount and getItem, so changes to
        // it need notifyDataSetChanged on this adapter.
        this.mProductList = productList;
        this.mLaunchedFrom = launchedFrom;
        this.mCollectionTitle = collectionTitle;
        this.productActivity = productActivity;
        this.mIsCollectionSegmented = isCollectionSegmented;
        this.mCollectionHandle = collectionHandle;
        this.mRecommendationAlgo = recommendationAlgo;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds because getItem only creates ProductFragment, and super may hand back an
        // already existing fragment instead of calling getItem.
        ProductFragment fragment = (ProductFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before super destroys the page, so a lookup cannot return a fragment that is
        // being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position the pager has not instantiated yet or has already destroyed.
        return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        // The position is passed on so each fragment knows its index in the list; for example, the
        // third product gets 2.
        return ProductFragment.newInstance(this.mProductList.get(position), mLaunchedFrom, mCollectionTitle, mIsCollectionSegmented, mCollectionHandle, mRecommendationAlgo, position);
    }

    @Override
    public int getCount() {
        // One page per list entry, so an empty list gives a pager with no pages.
        return this.mProductList.size();
    }

    // page state is not saved
    @Override
    public Parcelable saveState() {
        return null;
    }
}

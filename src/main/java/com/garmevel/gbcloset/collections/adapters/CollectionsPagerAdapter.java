/*
 * Pager adapter that shows one page per collection type, with a collections summary page in front
 * when an A/B test variation is active. The titles and page count are fixed in the constructor,
 * while getItem checks the variation again and shifts positions by one when the summary page is
 * present. Custom-block types get a recommendation page and the others get a collection list page.
 * Fragments the pager instantiates are tracked by position in registeredFragments so callers can
 * reach live pages.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.ui.CollectionListFragment;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.CollectionsSummaryFragment;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import java.util.ArrayList;

public class CollectionsPagerAdapter extends FragmentStatePagerAdapter {

    private CollectionListFragment.ICollectionSortEventsListener mListener;
    private ArrayList<String> mPageTitles;
    private ArrayList<CollectionType> mCollectionTypeList;
    private int mTotalPages;

    private Context mContext;

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public CollectionsPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<CollectionType> collectionTypeList) {
        super(fragmentManager);
        this.mCollectionTypeList = collectionTypeList;
        mPageTitles = new ArrayList<>();
        mContext = context;
        // The variation must read the same here and in getItem, or titles and pages no longer line
        // up by position.
        if (isCollectionSummaryPageVisible()) {
            mPageTitles.add("Collections");
        }
        for (int i = 0; i < collectionTypeList.size(); i++) {
            if (collectionTypeList.get(i).getTitle() != null) {
                mPageTitles.add(collectionTypeList.get(i).getTitle());
            } else {
                // An untitled type still gets a page, titled "New Arrivals", which keeps one title
                // per type.
                mPageTitles.add("New Arrivals");
            }
        }
        // Example: with the summary page shown, three types give four pages.
        mTotalPages = mPageTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (isCollectionSummaryPageVisible() && position == 0) {
            return CollectionsSummaryFragment.newInstance(mCollectionTypeList);
        } else {
            int mAdjustedPosition;
            // Example: with the summary page shown, position 2 uses type index 1; without it,
            // position 2 uses type index 2.
            if (isCollectionSummaryPageVisible()) {
                mAdjustedPosition = position - 1;
            } else {
                mAdjustedPosition = position;
            }

            if (mCollectionTypeList.get(mAdjustedPosition).isCustomBlock()) {
                return RecommendationFragment.getUserRecommendation("from_collection_of_collections", true);
            } else {
                // The list fragment gets the raw pager position, while its type comes from the
                // adjusted index.
                return CollectionListFragment.newInstance(position, mCollectionTypeList, mCollectionTypeList.get(mAdjustedPosition));
            }
        }
    }

    @Override
    public int getCount() {
        return mTotalPages;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keyed by pager position, so getRegisteredFragment returns null for a page that is not
        // currently instantiated.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    private boolean isCollectionSummaryPageVisible() {
        // Asks the A/B testing service on every call instead of caching the answer.
        return GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible");
    }

    /**
     * Maps a pager position to a page index: position 0 maps to the last page,
     * position 1 and the last of totalPages + 2 positions map to 0, the rest shift down by one.
     */
    public static int getMappedPosition(int position, int totalPages) {
        // Example with totalPages 3, so positions 0 to 4: 0 gives 2, 1 gives 0, 2 gives 1, 3 gives
        // 2, and 4 gives 0.
        int TOTAL_PAGES_COUNT = totalPages + 2;
        if (position == 0) {
            return totalPages - 1;
        } else if (position == 1 || position == TOTAL_PAGES_COUNT - 1) {
            return 0;
        } else {
            return position - 1;
        }
    }
}

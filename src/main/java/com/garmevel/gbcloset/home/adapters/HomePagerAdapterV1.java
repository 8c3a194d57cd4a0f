/*
 * Supplies the home screen pager with its fragments and titles, chosen from the user state in
 * GBAppConfig and an A/B test flag. Visitors, and users in the BottomNavigationMenuV2 variation,
 * get a single page. Everyone else gets four pages: Leonardo home, collections summary, a rewards
 * or shop page, and My Closet. instantiateItem and destroyItem keep a position-to-fragment map in
 * step with the pages the FragmentStatePagerAdapter currently holds, so getRegisteredFragment can
 * return a live fragment.
 */
package com.garmevel.gbcloset.home.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.ui.ShopHomePageFragment;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.CollectionsSummaryFragment;
import com.garmevel.gbcloset.home.ui.GBHomeRewardsFragment;
import com.garmevel.gbcloset.home.ui.GBHomeRewardsFragmentForGuest;
import com.garmevel.gbcloset.home.ui.MyClosetFragment;
import com.garmevel.gbcloset.leonardo.ui.LeonardoHomePageFragment;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Pager adapter for new landing page.
 *
 */
public class HomePagerAdapterV1 extends FragmentStatePagerAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(HomePagerAdapterV1.class);

    private Context mContext;

    /**
     * Holds a fragment only between its instantiateItem and destroyItem calls, keyed by page
     * position.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private ArrayList<CollectionType> mCollectionTypes;

    /**
     *
     * Constructor of HomePagerAdapterV1.
     *
     * @param ctx Context
     * @param fm FragmentManager
     * @param collectionTypes collection types
     */
    public HomePagerAdapterV1(Context ctx, FragmentManager fm, ArrayList<CollectionType> collectionTypes) {
        super(fm);
        this.mContext = ctx;
        this.mCollectionTypes = collectionTypes;
    }

    @Override
    public Fragment getItem(int position) {
        // For visitors every position yields the collections summary, which matches getCount
        // returning 1 for them.
        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            return CollectionsSummaryFragment.newInstance(mCollectionTypes);
        }

        switch (position) {
            case 3:
                return new MyClosetFragment();

            case 2:
                // The guest check compares the state with a string resource, unlike the literal
                // VISITOR test above. A guest gets the guest rewards page even when the shop
                // feature is visible.
                if (mContext.getResources().getString(R.string.guest).equals(GBAppConfig.getUserState())) {
                    return new GBHomeRewardsFragmentForGuest();
                }
                // Position 2 is the shop page when GBUtils allows the shop for this user,
                // otherwise the rewards page. getPageTitle gives it the rewards title in both
                // cases.
                return GBUtils.isShopFeatureVisibleToUser() ? new ShopHomePageFragment() : new GBHomeRewardsFragment();
            case 1:
                return CollectionsSummaryFragment.newInstance(mCollectionTypes);
            case 0:
                return new LeonardoHomePageFragment();
            default:
                return CollectionsSummaryFragment.newInstance(mCollectionTypes);
        }
    }

    @Override
    public int getCount() {
        // This is evaluated on every call, so the count flips between 1 and 4 if the user state or
        // the variation changes. FragmentStatePagerAdapter expects notifyDataSetChanged after such
        // a change.
        return "VISITOR".equals(GBAppConfig.getUserState())
                || GBServices.Companion.getAbTestingService().
                isVariationActive("BottomNavigationMenuV2",
                        "BottomNavigationMenuVisible") ? 1 : 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 3:
                return mContext.getResources().getString(R.string.myCloset);

            case 2:
                return mContext.getResources().getString(R.string.rewards_tab_title);
            case 1:
                return mContext.getResources().getString(R.string.collections);

            case 0:
                return mContext.getResources().getString(R.string.leonardo_home_tab_text);
            // Positions outside 0 to 3 get no title.
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Replaces any earlier entry at this position, so the map tracks whichever fragment the
        // superclass returned, whether new or restored.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass destroys the fragment, so
        // getRegisteredFragment stops returning it.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Get fragment based on position.
     * @param position current fragment position
     * @return current fragment
     */
    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position whose page is not currently instantiated.
        return registeredFragments.get(position);
    }
}

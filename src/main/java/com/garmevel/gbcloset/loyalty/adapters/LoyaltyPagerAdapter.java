/*
 * Supplies the loyalty screen's pages to a ViewPager. getItem builds a new fragment for each
 * position it is asked for, and getCount limits the pager to three pages. Because getItemPosition
 * always answers POSITION_NONE, a notifyDataSetChanged call makes the pager drop and rebuild every
 * page.
 */
package com.garmevel.gbcloset.loyalty.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.loyalty.ui.LoyaltyActivitiesHistoryFragment;
import com.garmevel.gbcloset.loyalty.ui.LoyaltyHowToEarnFragment;
import com.garmevel.gbcloset.loyalty.ui.LoyaltyPointsSummaryFragment;
import com.garmevel.gbcloset.loyalty.ui.LoyaltyRewardsFragment;

public class LoyaltyPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private GBLogger LOG = new GBLogger(LoyaltyPagerAdapter.class);

    public LoyaltyPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        LOG.debug("LoyaltyPagerAdapter >> constructor called ");
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // 0 is the points summary, 1 is rewards and 2 is how-to-earn; the number passed to
        // newInstance matches the page index. Any other position returns the activities history
        // fragment.
        switch (position) {
            case 0:
                return new LoyaltyPointsSummaryFragment();

            case 1:
                return LoyaltyRewardsFragment.newInstance(mContext, 1);

            case 2:
                return LoyaltyHowToEarnFragment.newInstance(mContext, 2);

            default:
                return new LoyaltyActivitiesHistoryFragment();
        }

    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * POSITION_NONE marks every existing fragment as gone, so a data change recreates the pages
     * instead of reusing them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

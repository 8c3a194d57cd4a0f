/*
 * Feeds a ViewPager with one ClosetFragment per closet section, in the order at home, on the rack,
 * on hold. Tab titles come from the section list. getItem maps each title to a second string and
 * passes it to the new fragment. instantiateItem and destroyItem keep a map of the fragments that
 * are currently live, so callers can reach them through getRegisteredFragment. getItemPosition
 * makes the pager rebuild every page whenever notifyDataSetChanged is called.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetFragment;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;

/**
 * Pager adapter class to maintain the fragments and closet list items
 */
public class ClosetPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Section titles indexed by page position; the size sets getCount, here 3.
     */
    private final ArrayList<String> mClosetSections;
    /**
     * Holds only the fragments that are live now: filled in instantiateItem, cleared in
     * destroyItem.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private final Context mContext;
    private final GBLogger LOG = new GBLogger(ClosetPagerAdapter.class);

    /**
     * Instantiates a new closet pager adapter.
     *
     * @param context
     *            the context
     * @param fm
     *            the FragmentManager
     */
    public ClosetPagerAdapter(Context context, FragmentManager fm) {

        super(fm);
        mContext = context;
        mClosetSections = new ArrayList<>();
        // The order of these adds fixes the page order, so position 0 is at home and 2 is on hold.
        mClosetSections.add(mContext.getResources().getString(R.string.at_home));
        mClosetSections.add(mContext.getResources().getString(R.string.on_the_rack));
        mClosetSections.add(mContext.getResources().getString(R.string.on_hold));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * androidx.fragment.app.FragmentStatePagerAdapter#instantiateItem(android
     * .view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The base class may return a fragment restored from saved state instead of calling
        // getItem, so recording it here catches both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * androidx.fragment.app.FragmentStatePagerAdapter#destroyItem(android.view.
     * ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // After this, getRegisteredFragment returns null for the position until it is instantiated
        // again.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     *
     * Retrieve current fragment at specified position
     */
    public Fragment getRegisteredFragment(int position) {

        // Returns null for a page that is off screen and beyond what the pager keeps in memory.
        return registeredFragments.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentStatePagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {

        // Example: position 1 gives the on_the_rack title, which getClosetSectionName maps to
        // closet_on_rack_text.
        return ClosetFragment.newInstance(position, getClosetSectionName(mClosetSections.get(position)));
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.viewpager.widget.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {

        return mClosetSections.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.viewpager.widget.PagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // The title is the section name, a line break, then the closet_tab_count_dummy_text
        // string.
        return mClosetSections.get(position) + "\n" + mContext.getResources().getString(R.string.closet_tab_count_dummy_text);
    }

    /**
     * Gets the closet section name.
     *
     * @param name
     *            the name
     * @return the closet section name
     */
    private String getClosetSectionName(String name) {

        // Matches by comparing resource strings, so each section title built in the constructor
        // hits one branch. A name from elsewhere falls through to null.
        if (name.equals(mContext.getResources().getString(R.string.at_home))) {
            return mContext.getResources().getString(R.string.closet_at_home_text);
        } else if (name.equals(mContext.getResources().getString(R.string.on_the_rack))) {
            return mContext.getResources().getString(R.string.closet_on_rack_text);
        } else if (name.equals(mContext.getResources().getString(R.string.on_hold))) {
            return mContext.getResources().getString(R.string.closet_on_hold_text);
        }
        return null;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * androidx.viewpager.widget.PagerAdapter#getItemPosition(java.lang
     * .Object)
     */
    @Override
    public int getItemPosition(Object object) {

        // Reports every fragment as changed, so notifyDataSetChanged drops the pages and recreates
        // them through getItem.
        return POSITION_NONE;
    }

}

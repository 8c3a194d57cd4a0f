package com.garmevel.gbcloset.collections.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener of the collections pager: when another collection page is chosen, the soft
 * keyboard that a page may have opened is closed, so it does not cover the new page.
 */
public class CollectionSummaryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final Context mContext;
    private final ViewPager mViewPager;

    public CollectionSummaryPageChangeListener(Context context, ViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
    }

    @Override
    public void onPageSelected(int position) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mViewPager != null) {
            imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        }
    }
}

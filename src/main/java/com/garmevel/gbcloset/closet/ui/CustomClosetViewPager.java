package com.garmevel.gbcloset.closet.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager holding the closet sections (assistant, At Home, On the Rack); also hosts the loyalty
 * tabs. Declared in layouts, so it keeps the two framework constructors.
 */
public class CustomClosetViewPager extends ViewPager {

    public CustomClosetViewPager(Context context) {
        super(context);
    }

    public CustomClosetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.garmevel.gbcloset.Shop.navigationmenu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its rows, so it can sit inside a scrolling list
 * (each row of the shop navigation menu holds one).
 */
public class ShopNavigationExpandedListView extends ExpandableListView {

    public ShopNavigationExpandedListView(Context context) {
        super(context);
    }

    public ShopNavigationExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopNavigationExpandedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Rating bar that passes a fixed 0.88 scale to ShapeDrawableRatingBar, which applies it when
 * rasterizing star drawables that are not already bitmaps.
 */
package com.nordatix.components.productclosetplugin.utils;

import android.content.Context;
import android.util.AttributeSet;

public class AtHomeProductRatingBar extends ShapeDrawableRatingBar {

    private static final double factor = 0.88;

    public AtHomeProductRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, factor );
    }
}

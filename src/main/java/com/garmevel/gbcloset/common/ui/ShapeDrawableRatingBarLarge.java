/*
 * Heart rating bar that scales non-bitmap heart drawables to twice their intrinsic size.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShapeDrawableRatingBarLarge extends ShapeDrawableRatingBar {
    public ShapeDrawableRatingBarLarge(Context context, AttributeSet attrs) {
        super(context, attrs, 2.0);
    }
}

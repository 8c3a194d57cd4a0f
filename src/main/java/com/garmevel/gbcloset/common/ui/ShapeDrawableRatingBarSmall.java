/*
 * Heart rating bar that scales non-bitmap heart drawables to 0.88 of their intrinsic size.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShapeDrawableRatingBarSmall extends ShapeDrawableRatingBar {
    public ShapeDrawableRatingBarSmall(Context context, AttributeSet attrs) {
        super(context, attrs, 0.88);
    }
}

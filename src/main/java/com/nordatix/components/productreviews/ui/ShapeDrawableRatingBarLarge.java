/*
 * Rating bar variant whose non-bitmap heart tiles are rendered at 2.5 times their intrinsic size.
 */
package com.nordatix.components.productreviews.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShapeDrawableRatingBarLarge extends ShapeDrawableRatingBar {

    public ShapeDrawableRatingBarLarge(Context context, AttributeSet attrs) {
        super(context, attrs, 2.5);
    }
}

/*
 * Rating bar variant rendering non-bitmap heart tiles at 0.88 of intrinsic size, slightly smaller
 * than drawn.
 */
package com.nordatix.components.productreviews.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShapeDrawableRatingBarSmall extends ShapeDrawableRatingBar {


    public ShapeDrawableRatingBarSmall(Context context, AttributeSet attrs) {
        super(context, attrs, 0.88);
    }
}

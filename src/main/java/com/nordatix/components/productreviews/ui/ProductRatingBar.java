/*
 * Rating bar that hands the shape-drawable base a scale of 1.2, so its non-bitmap heart tiles are
 * drawn slightly enlarged.
 */
package com.nordatix.components.productreviews.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ProductRatingBar extends ShapeDrawableRatingBar {

    private static final double factor = 1.2;

    public ProductRatingBar(Context context, AttributeSet attrs) {

        super(context, attrs, factor);
    }
}

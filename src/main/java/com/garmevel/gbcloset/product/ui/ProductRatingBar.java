/*
 * Rating bar built on the shape-drawable base with a fixed 1.2 scale factor.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garmevel.gbcloset.common.ui.ShapeDrawableRatingBar;

public class ProductRatingBar extends ShapeDrawableRatingBar {

    public ProductRatingBar(Context context, AttributeSet attrs) {
        // Legal before construction because factor is static.
        super(context, attrs, factor);
    }

    /** Scale to be 60/50 */
    private static final double factor = 1.2;
}

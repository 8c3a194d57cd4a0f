/*
 * Rating bar that passes a fixed factor of 3.2 to ShapeDrawableRatingBar through the Context and
 * AttributeSet constructor used for XML inflation.
 */
package com.garmevel.gbcloset.closet.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garmevel.gbcloset.common.ui.ShapeDrawableRatingBar;

public class ReturnNotifyV4RatingBar extends ShapeDrawableRatingBar {

    private static final double factor = 3.2;

    public ReturnNotifyV4RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, factor);
    }

}

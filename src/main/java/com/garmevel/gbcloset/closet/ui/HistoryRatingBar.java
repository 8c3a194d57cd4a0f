package com.garmevel.gbcloset.closet.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garmevel.gbcloset.common.ui.ShapeDrawableRatingBar;

/**
 * Class extending our Shaped Rating Bar to be used in Closet History.
 *
 */
public class HistoryRatingBar extends ShapeDrawableRatingBar {
    /**
     * Every HistoryRatingBar uses this same scale value.
     */
    private static final double factor = 0.88;

    /**
     * Creates the shaped rating bar scaled by the history factor.
     */
    public HistoryRatingBar(Context context, AttributeSet attrs) {
        // The history factor is passed to ShapeDrawableRatingBar on every construction from XML
        // attributes.
        super(context, attrs,HistoryRatingBar.factor);
    }
}

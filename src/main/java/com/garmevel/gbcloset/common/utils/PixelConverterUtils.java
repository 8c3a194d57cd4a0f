package com.garmevel.gbcloset.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts density-independent pixels to device pixels.
 */
public final class PixelConverterUtils {

    private PixelConverterUtils() {
    }

    /**
     * @return dp scaled by the screen density, e.g. 10 dp on a 3.0 density screen gives 30.0 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @return the same conversion rounded to whole pixels.
     */
    public static int getPixelsFromDP(float dp, Context context) {
        return Math.round(convertDpToPixel(dp, context));
    }
}

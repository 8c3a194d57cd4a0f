package platform.nordatix.com.caastleinfa.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class PixelConverterUtils {

    /**
     * @param dp      a size in dp
     * @param context used to read the screen density
     * @return the size in pixels on this screen
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}

/*
 * Supplies the Proxima Nova typeface in semibold, bold and regular weights. On API level 26 and
 * later each method loads a bundled font resource. On older devices it builds the typeface from an
 * asset file whose path is held in a string resource.
 */
package com.garmevel.gbcloset.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.garmevel.gbcloset.R;

public class CustomFonts {

    public static Typeface proximaNovaSemiBold(Context context) {
        // Resources.getFont exists only from API level 26, so older releases fall through to the
        // asset-based branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getResources().getFont(R.font.proximanova_semibold);
        }
        // The string resource supplies the asset path, and createFromAsset throws if no font file
        // exists at that path.
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.proxima_nova_semibold));
    }

    public static Typeface proximaNovaBold(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getResources().getFont(R.font.proximanova_bold);
        }
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.proxima_nova_bold));
    }

    public static Typeface proximaNovaRegular(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getResources().getFont(R.font.proximanova_regular);
        }
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.proxima_nova_regular));
    }
}

/*
 * Builds but does not show a Snackbar whose content is a custom layout inflated from the given
 * resource id. The Snackbar has a rounded background, a height given in dp and 15 dp margins at
 * the sides and bottom. ctx must be an Activity, since the inflater is taken from it through a
 * cast, and the caller must call show on the result.
 */
package com.garmevel.gbcloset.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;

public class GBSnackBar {
    public static Snackbar showSnackbar(Context ctx, View view, int height, int duration, int id) {
        Snackbar snackbar = Snackbar.make(view, "", duration);
        int marginInPixels = (int) PixelConverterUtils.convertDpToPixel(15f, ctx);
        // The height arrives in dp and is converted to pixels here; its fractional part is dropped
        // when it is stored in params.height below.
        float heightInPixels = PixelConverterUtils.convertDpToPixel(height, ctx);
        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
        View layout = inflater.inflate(id, null);
        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView()
            .setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_edges));
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) snackbarLayout.getLayoutParams();
        params.setMargins(marginInPixels, 0, marginInPixels, marginInPixels);
        params.height = (int) heightInPixels;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbarLayout.setLayoutParams(params);
        // Index 0 puts the custom layout before the Snackbar's built-in text view, which stays
        // empty because the Snackbar was made with an empty message.
        snackbarLayout.addView(layout, 0);
        snackbar.setDuration(duration);
        return snackbar;
    }
}

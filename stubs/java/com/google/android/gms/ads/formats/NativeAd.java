// Stand-in for the Google Mobile Ads native ad asset types (com.google.android.gms.ads.formats.
// NativeAd), which cannot be had here: an image asset of a loaded ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class NativeAd {

    private NativeAd() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

// Stand-in for the Google Mobile Ads AdListener, which cannot be had here: the loader calls
// onAdFailedToLoad when a request gets no fill.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

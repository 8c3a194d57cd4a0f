// Stand-in for the Google Ad Manager custom template ad (com.google.android.gms.ads.formats.
// NativeCustomTemplateAd), which cannot be had here: a loaded ad's named assets and its impression
// and click reporting, with the listeners an AdLoader reports to.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}

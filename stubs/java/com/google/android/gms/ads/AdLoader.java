// Stand-in for the Google Mobile Ads AdLoader (com.google.android.gms.ads.AdLoader), which cannot be
// had here. There is no ad server: a request is recorded and answered with no fill, so the
// template-loaded listener is never called, the ad listener hears of the failure and the screen
// keeps its no-ad state.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdLoader {

    private static final String TAG = "AdLoader";

    private final Context context;
    private final String adUnitId;
    private final Map<String, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener> templates;
    private final AdListener adListener;

    private AdLoader(Context context, String adUnitId,
                     Map<String, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener> templates,
                     AdListener adListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.templates = templates;
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        Log.d(TAG, "no fill for ad unit " + adUnitId + " templates " + templates.keySet()
                + " targeting " + request.getCustomTargeting());
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        }
    }

    /** Loading finishes at once (with no fill), so the loader is never busy. */
    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private final Map<String, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener> templates = new LinkedHashMap<>();
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            templates.put(templateId, loadedListener);
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, adUnitId, new LinkedHashMap<>(templates), adListener);
        }
    }
}

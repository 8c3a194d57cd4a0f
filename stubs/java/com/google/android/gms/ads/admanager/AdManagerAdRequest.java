// Stand-in for the Google Ad Manager ad request (com.google.android.gms.ads.admanager.
// AdManagerAdRequest), which cannot be had here: the key/value targeting of one ad request.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

public class AdManagerAdRequest {

    private final Bundle customTargeting;

    private AdManagerAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return new Bundle(customTargeting);
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new Bundle(customTargeting));
        }
    }
}

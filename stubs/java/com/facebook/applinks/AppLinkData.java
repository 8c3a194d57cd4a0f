// Stand-in for the Facebook SDK's AppLinkData, which cannot be had here. A deferred app link is one
// Facebook kept for an install that came from an ad; with no Facebook to ask there is none, so the
// handler is told null, on the main thread after the fetch call returns.
package com.facebook.applinks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        if (completionHandler == null) {
            throw new IllegalArgumentException("completionHandler cannot be null");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}

// Stand-in for Play Core's AppUpdateManagerFactory (com.google.android.play.core.appupdate), which
// cannot be had here: makes the in-app update manager for the app.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}

/*
 * Thin wrapper that forwards logs, exceptions, a user id and custom keys to the
 * FirebaseCrashlytics singleton.
 */
package com.garmevel.gbcloset.gbservices;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsService {

    /**
     * Does nothing, because each other method fetches the singleton itself, so calling init first
     * is not required.
     */
    public void init(Context context) {
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void reportException(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    public void setUserId(String id) {
        FirebaseCrashlytics.getInstance().setUserId(id);
    }

    public void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}

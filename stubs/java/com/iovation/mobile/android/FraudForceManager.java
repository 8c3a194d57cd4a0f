// Stand-in for iovation's FraudForce device SDK (com.iovation.mobile.android.FraudForceManager),
// which cannot be had here. The blackbox is made on the device from what the app can read of it:
// an install id kept in the app's preferences, the device and OS, the app, locale, time zone and
// screen, and the time of the last refresh. It is sent as "0400" + the Base64 of those fields as
// JSON; nothing is sent to iovation.
package com.iovation.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class FraudForceManager {

    private static final String PREFS = "com.iovation.mobile.android.fraudforce";
    private static final String KEY_INSTALL_ID = "installId";
    private static final String BLACKBOX_PREFIX = "0400";

    private static final FraudForceManager INSTANCE = new FraudForceManager();

    private Context appContext;
    private JSONObject collected;

    private FraudForceManager() {
    }

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Collects the device's fields again; a later getBlackbox reflects them. */
    public synchronized void refresh(Context context) {
        initialize(context);
        collected = collect();
    }

    /** The blackbox of the last refresh (collecting first when there was none). */
    public synchronized String getBlackbox(Context context) {
        initialize(context);
        if (collected == null) {
            collected = collect();
        }
        return BLACKBOX_PREFIX + Base64.encodeToString(collected.toString().getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);
    }

    private JSONObject collect() {
        JSONObject fields = new JSONObject();
        try {
            fields.put("installId", installId());
            fields.put("manufacturer", Build.MANUFACTURER);
            fields.put("model", Build.MODEL);
            fields.put("osVersion", Build.VERSION.RELEASE);
            fields.put("sdkInt", Build.VERSION.SDK_INT);
            fields.put("locale", Locale.getDefault().toString());
            fields.put("timeZone", TimeZone.getDefault().getID());
            fields.put("collectedAt", System.currentTimeMillis());
            if (appContext != null) {
                fields.put("app", appContext.getPackageName());
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                fields.put("screen", metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi);
            }
        } catch (JSONException e) {
            // the values above are plain strings and numbers: nothing to reject
        }
        return fields;
    }

    private String installId() {
        if (appContext == null) {
            return "";
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }
}

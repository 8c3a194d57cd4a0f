/*
 * Stand-in for the iovation FraudForce device-fingerprint SDK (com.iovation.mobile.android.FraudForceManager),
 * which no public registry serves. It keeps only the calls the reviews plug-in makes: initialize, refresh and
 * getBlackbox. The "blackbox" it hands out is a Base64 text of device attributes collected on this device
 * (build, screen, locale, time zone, Android id) and the time of the last refresh; no server ever checks it.
 */
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

public final class FraudForceManager {

    private static final FraudForceManager INSTANCE = new FraudForceManager();

    private Context applicationContext;
    private String collected;

    private FraudForceManager() {
    }

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the application context and collects the device attributes once. */
    public synchronized void initialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        collected = collect(applicationContext);
    }

    /** Collects the device attributes again, so the next blackbox reflects the current state. */
    public synchronized void refresh(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        collected = collect(context != null ? context : applicationContext);
    }

    /** Returns the collected attributes as one Base64 string (collecting them first if needed). */
    public synchronized String getBlackbox(Context context) {
        if (collected == null) {
            refresh(context);
        }
        return Base64.encodeToString(collected.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String collect(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("manufacturer=").append(Build.MANUFACTURER)
                .append(";model=").append(Build.MODEL)
                .append(";sdk=").append(Build.VERSION.SDK_INT)
                .append(";locale=").append(Locale.getDefault().toLanguageTag())
                .append(";tz=").append(TimeZone.getDefault().getID());
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            sb.append(";screen=").append(dm.widthPixels).append('x').append(dm.heightPixels)
                    .append('@').append(dm.densityDpi);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sb.append(";androidId=").append(androidId);
            sb.append(";package=").append(context.getPackageName());
        }
        sb.append(";collectedAt=").append(System.currentTimeMillis());
        return sb.toString();
    }
}

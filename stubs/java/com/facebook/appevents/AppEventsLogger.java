// Stand-in for the Facebook SDK's AppEventsLogger, which cannot be had here. Logged events wait in
// one queue of the process until flush(), which writes them to logcat and empties the queue;
// nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";
    private static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";
    private static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    private static final String PARAM_VALUE_TO_SUM = "_valueToSum";

    private static final List<String> pending = new ArrayList<>();

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    /** Records that the app was brought to the front. */
    public static void activateApp(Application application) {
        // This stub queues a single activation event for each call, whereas the SDK's activateApp
        // starts tracking the application's activity lifecycle and logs activations as the app
        // comes to the front.
        newLogger(application).logEvent(EVENT_NAME_ACTIVATED_APP, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder(packageName).append(' ').append(eventName);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        synchronized (pending) {
            pending.add(line.toString());
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle withAmount = parameters == null ? new Bundle() : new Bundle(parameters);
        withAmount.putString(PARAM_VALUE_TO_SUM, purchaseAmount.toPlainString());
        withAmount.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        logEvent(EVENT_NAME_PURCHASED, withAmount);
    }

    public void flush() {
        List<String> toWrite;
        synchronized (pending) {
            toWrite = new ArrayList<>(pending);
            pending.clear();
        }
        for (String line : toWrite) {
            Log.d(TAG, line);
        }
    }
}

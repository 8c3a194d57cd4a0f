// Stand-in for the Stripe Android SDK's com.stripe.android.PaymentConfiguration: keeps the
// publishable key that init() was given, for Stripe instances made afterwards.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {
    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static void init(Context context, String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
    }

    /** Throws IllegalStateException when init() has not run yet. */
    public static PaymentConfiguration getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("PaymentConfiguration was not initialized; call PaymentConfiguration.init() first");
        }
        return instance;
    }

    public String getPublishableKey() {
        return publishableKey;
    }
}

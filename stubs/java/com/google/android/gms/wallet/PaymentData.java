// Stand-in for Google Play services' com.google.android.gms.wallet.PaymentData (Google Pay is not
// rebuilt here): the payment sheet's answer as JSON, carried in the result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String paymentDataJson) {
        return new PaymentData(paymentDataJson);
    }

    /** The payment data put into the Intent by putIntoIntent, or null when the Intent holds none. */
    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PAYMENT_DATA)) {
            return null;
        }
        return new PaymentData(data.getStringExtra(EXTRA_PAYMENT_DATA));
    }

    public void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_PAYMENT_DATA, json);
    }

    public String toJson() {
        return json;
    }
}

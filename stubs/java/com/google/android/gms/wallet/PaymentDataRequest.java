// Stand-in for Google Play services' com.google.android.gms.wallet.PaymentDataRequest (Google Pay
// is not rebuilt here): holds the JSON request for the payment sheet.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String paymentDataRequestJson) {
        return new PaymentDataRequest(paymentDataRequestJson);
    }

    public String toJson() {
        return json;
    }
}

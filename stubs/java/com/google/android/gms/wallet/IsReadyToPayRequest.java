// Stand-in for Google Play services' com.google.android.gms.wallet.IsReadyToPayRequest (Google Pay
// is not rebuilt here): holds the JSON request that asks whether the user can pay.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String isReadyToPayRequestJson) {
        return new IsReadyToPayRequest(isReadyToPayRequestJson);
    }

    public String toJson() {
        return json;
    }
}

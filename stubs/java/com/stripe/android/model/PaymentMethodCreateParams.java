// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethodCreateParams: the
// parameters for creating a card payment method from a Google Pay payment data JSON.
package com.stripe.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentMethodCreateParams {
    private final String type;
    private final String tokenId;

    private PaymentMethodCreateParams(String type, String tokenId) {
        this.type = type;
        this.tokenId = tokenId;
    }

    /**
     * Reads the gateway token out of Google Pay's payment data: paymentMethodData.tokenizationData
     * .token is itself a JSON text whose "id" names the card token. Throws JSONException when a
     * field is missing.
     */
    public static PaymentMethodCreateParams createFromGooglePay(JSONObject googlePayPaymentData) throws JSONException {
        JSONObject paymentMethodData = googlePayPaymentData.getJSONObject("paymentMethodData");
        String token = paymentMethodData.getJSONObject("tokenizationData").getString("token");
        String tokenId = new JSONObject(token).getString("id");
        return new PaymentMethodCreateParams("card", tokenId);
    }

    public String getType() {
        return type;
    }

    public String getTokenId() {
        return tokenId;
    }
}

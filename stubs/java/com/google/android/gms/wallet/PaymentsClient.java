// Stand-in for Google Play services' com.google.android.gms.wallet.PaymentsClient (Google Pay is not
// rebuilt here; no Google Pay service or card exists on this host). By default isReadyToPay answers
// false and the payment sheet is cancelled (nothing paid). A test's own call to
// PaymentsClient.setStandInOutcome(readyToPay, paymentTokenId) changes that: the sheet then returns
// payment data for the request, tokenized as the gateway token with that id.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
    /** Status codes of the stand-in's failed tasks: the user closed the sheet / the request is malformed. */
    static final int STATUS_CANCELED = 16;
    static final int STATUS_DEVELOPER_ERROR = 10;

    private static volatile boolean standInReadyToPay = false;
    private static volatile String standInPaymentTokenId = null;

    /** The stand-in answers the same in every environment, for every activity. */
    PaymentsClient(Activity activity, Wallet.WalletOptions options) {
    }

    /**
     * For tests: whether the user can pay with Google Pay, and the gateway token id the payment
     * sheet returns (null: the user cancels the sheet).
     */
    public static void setStandInOutcome(boolean readyToPay, String paymentTokenId) {
        standInReadyToPay = readyToPay;
        standInPaymentTokenId = paymentTokenId;
    }

    /** True when the user can pay and the request allows at least one payment method. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            JSONArray methods = new JSONObject(request.toJson()).optJSONArray("allowedPaymentMethods");
            return Task.forResult(standInReadyToPay && methods != null && methods.length() > 0);
        } catch (JSONException e) {
            return Task.forException(new ApiException(new Status(STATUS_DEVELOPER_ERROR)));
        }
    }

    /**
     * The payment sheet's outcome: payment data built from the request (first allowed method, its
     * first card network and its tokenization type, the token being {"id": tokenId}), a cancel, or
     * a developer error when the request lacks a method, a tokenization or a decimal total price.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String tokenId = standInPaymentTokenId;
        try {
            JSONObject json = new JSONObject(request.toJson());
            JSONObject method = json.getJSONArray("allowedPaymentMethods").getJSONObject(0);
            JSONObject tokenization = method.getJSONObject("tokenizationSpecification");
            new BigDecimal(json.getJSONObject("transactionInfo").getString("totalPrice"));
            if (tokenId == null) {
                return Task.forException(new ApiException(new Status(STATUS_CANCELED)));
            }
            JSONObject info = new JSONObject();
            JSONObject parameters = method.optJSONObject("parameters");
            JSONArray networks = parameters == null ? null : parameters.optJSONArray("allowedCardNetworks");
            if (networks != null && networks.length() > 0) {
                info.put("cardNetwork", networks.getString(0));
            }
            JSONObject paymentMethodData = new JSONObject()
                    .put("type", method.getString("type"))
                    .put("info", info)
                    .put("tokenizationData", new JSONObject()
                            .put("type", tokenization.getString("type"))
                            .put("token", new JSONObject().put("id", tokenId).toString()));
            JSONObject paymentData = new JSONObject()
                    .put("apiVersion", json.optInt("apiVersion"))
                    .put("apiVersionMinor", json.optInt("apiVersionMinor"))
                    .put("paymentMethodData", paymentMethodData);
            return Task.forResult(PaymentData.fromJson(paymentData.toString()));
        } catch (JSONException | NumberFormatException e) {
            return Task.forException(new ApiException(new Status(STATUS_DEVELOPER_ERROR)));
        }
    }
}

package com.nordatix.components.contracts.wallet;

/**
 * Result of a wallet payment, posted by the wallet plug-in to the caller's LiveData: status is
 * "success", "cancel", "failure" or "error", and paymentToken is the token of a successful payment.
 */
public class WalletPayResponse {
    private String status;
    private String paymentToken;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }
}

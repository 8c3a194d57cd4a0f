// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethod: the payment
// method a Stripe stand-in call created, with its id and type.
package com.stripe.android.model;

public final class PaymentMethod {
    public final String id;
    public final String type;

    public PaymentMethod(String id, String type) {
        this.id = id;
        this.type = type;
    }
}

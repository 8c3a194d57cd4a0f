// Stand-in for the Stripe Android SDK's com.stripe.android.Stripe (the SDK is not on Maven Central;
// payments are not rebuilt). createPaymentMethod reaches no Stripe service: it answers with an error
// (nothing paid) unless a test has called Stripe.setStandInPaymentMethodId(id), in which case it
// answers with a card PaymentMethod of that id. Callbacks arrive on the main thread, later.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

class Stripe(
    context: Context,
    publishableKey: String,
    private val stripeAccountId: String? = null,
    enableLogging: Boolean = false
) {
    private val handler = Handler(Looper.getMainLooper())

    fun createPaymentMethod(
        paymentMethodCreateParams: PaymentMethodCreateParams,
        callback: ApiResultCallback<PaymentMethod>,
        stripeAccountId: String? = this.stripeAccountId,
        idempotencyKey: String? = null
    ) {
        val id = standInPaymentMethodId
        handler.post {
            if (id == null) {
                callback.onError(IllegalStateException("Stripe stand-in: no payment service, payment method for token " +
                        "${paymentMethodCreateParams.tokenId} not created"))
            } else {
                callback.onSuccess(PaymentMethod(id, paymentMethodCreateParams.type))
            }
        }
    }

    companion object {
        @Volatile
        private var standInPaymentMethodId: String? = null

        /** For tests: the id the next payment methods get; null (the default) makes creation fail. */
        @JvmStatic
        fun setStandInPaymentMethodId(id: String?) {
            standInPaymentMethodId = id
        }
    }
}

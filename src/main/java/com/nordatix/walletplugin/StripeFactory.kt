/*
 * Builds a Stripe client using the publishable key held by PaymentConfiguration, with an optional
 * account id and logging on by default.
 */
package com.nordatix.walletplugin

import android.content.Context

import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe

class StripeFactory(
    private val context: Context,
    private val stripeAccountId: String? = null,
    private val enableLogging: Boolean = true
) {
    /**
     * PaymentConfiguration must be initialized for this context first.
     */
    fun create(): Stripe {
        return Stripe(
            context,
            PaymentConfiguration.getInstance(context).publishableKey,
            stripeAccountId,
            enableLogging
        )
    }
}

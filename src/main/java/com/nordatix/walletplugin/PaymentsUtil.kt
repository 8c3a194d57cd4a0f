package com.nordatix.walletplugin

import android.app.Activity

import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Contains helper static methods for dealing with the Payments API.
 *
 *
 * Many of the parameters used in the code are optional and are set here merely to call out their
 * existence. Please consult the documentation to learn more and feel free to remove ones not
 * relevant to your implementation.
 */
object PaymentsUtil {

    /**
     * Create a Google Pay API base request object with properties used in all requests.
     *
     * @return Google Pay API base request object.
     * @throws JSONException
     */
    private val baseRequest: JSONObject =
        JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    /**
     * Identify your gateway.
     *
     *
     * The Google Pay API response will return an encrypted payment method capable of being charged
     * by a supported gateway after payer authorization.
     *
     * @return payment gateway tokenization specification for Tokenized Card Payment Method
     */
    private fun gatewayTokenizationSpecification(
        stripeVersion: String,
        publishableKey: String
    ): JSONObject {
        // These are the Stripe gateway parameters; the returned token is issued for this
        // publishable key and API version.
        return mapOf<String, String>(
            "gateway" to "stripe",
            "stripe:version" to stripeVersion,
            "stripe:publishableKey" to publishableKey
        )
            .let { map ->
                JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", JSONObject(map.toMap()))
            }
    }

    /**
     * Card networks supported by your app and your gateway.
     */
    private val allowedCardNetworks: JSONArray =
        JSONArray(listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA"))

    /**
     * Card authentication methods supported by your app and your gateway.
     */
    private val allowedCardAuthMethods: JSONArray =
        JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS"))

    /**
     * Describe your app's support for the CARD payment method.
     *
     *
     * The provided properties are applicable to both an IsReadyToPayRequest and a
     * PaymentDataRequest.
     *
     * @return A CARD PaymentMethod object describing accepted cards.
     * @throws JSONException
     */
    private fun baseCardPaymentMethod(): JSONObject {
        // This is shared by the ready-to-pay and payment requests, and both require a minimal
        // billing address.
        return JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", allowedCardAuthMethods)
                .put("allowedCardNetworks", allowedCardNetworks)
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", JSONObject().put("format", "MIN"))
            )
    }

    /**
     * Describe the expected returned payment data for the CARD payment method
     *
     * @return A CARD PaymentMethod describing accepted cards and optional fields.
     * @throws JSONException
     */
    private fun cardPaymentMethod(stripeVersion: String, publishableKey: String): JSONObject {
        // baseCardPaymentMethod returns a new object on each call, so apply does not alter shared
        // state.
        return baseCardPaymentMethod().apply {
            put("tokenizationSpecification", gatewayTokenizationSpecification(stripeVersion, publishableKey))
        }
    }

    /**
     * An object describing accepted forms of payment by your app, used to determine a viewer's
     * readiness to pay.
     *
     * @return An IsReadyToPayRequest JSON object.
     */
    fun isReadyToPayRequest(): JSONObject? {
        return try {
            // The copy made through toString keeps the shared baseRequest from being changed by
            // the puts that follow.
            JSONObject(baseRequest.toString()).put(
                "allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod())
            ).put("existingPaymentMethodRequired", true)
        } catch (e: JSONException) {
            // A JSON failure yields null rather than a partial request.
            null
        }
    }

    /**
     * Creates an instance of PaymentsClient for use in an Activity, using the production
     * environment for the "store" flavor and the test environment otherwise.
     *
     * @param activity is the caller's activity.
     */
    fun createPaymentsClient(activity: Activity): PaymentsClient {
        lateinit var walletOptions: Wallet.WalletOptions
        var paymentsClient: PaymentsClient
        // Only the "store" flavor uses production; every other flavor uses the Google Pay test
        // environment.
        if (NordatixConfig.getAppConfig().getFlavor() == "store") {
            walletOptions =
                Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                    .build()
            paymentsClient = Wallet.getPaymentsClient(activity, walletOptions)
        }
        else {
            walletOptions =
                Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                    .build()
            paymentsClient = Wallet.getPaymentsClient(activity, walletOptions)
        }
        return paymentsClient
    }

    /**
     * Information about the transaction to be processed, that is displayed on the ready screen for subscribers
     * need to enter their pin or fingerprint
     *
     * @param price the total price of items in the cart
     * @return A TransactionInfo object object that describes the transaction
     * @throws JSONException
     */
    private fun getTransactionInfo(
        price: String,
        currencyCode: String,
        countryCode: String
    ): JSONObject {
        // The price is passed through unchanged as a string, so the caller supplies a decimal text
        // such as "12.50".
        return JSONObject().let { obj ->
            obj.put("totalPrice", price)
            obj.put("totalPriceStatus", "FINAL")
            obj.put("countryCode", countryCode)
            obj.put("currencyCode", currencyCode)
            // FINAL with COMPLETE_IMMEDIATE_PURCHASE presents the amount as the final charge.
            obj.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE")
            obj
        }
    }

    /**
     * An object describing information requested in a Google Pay payment sheet
     *
     * @return A PaymentDataRequest JSON object.
     */
    fun getPaymentDataRequest(hashMap: HashMap<String, Any>): JSONObject? {
        return try {
            // A missing map key turns into the text "null" rather than throwing; only a
            // JSONException returns null.
            JSONObject(baseRequest.toString()).put(
                "allowedPaymentMethods",
                JSONArray().put(cardPaymentMethod("${hashMap.get("stripeVersion")}", "${hashMap.get("publishableKey")}"))
            ).put(
                "transactionInfo", getTransactionInfo(
                    "${hashMap.get("amount")}",
                    "${hashMap.get("currencyCode")}",
                    "${hashMap.get("countryCode")}"
                )
            )
        } catch (e: JSONException) {
            null
        }
    }
}

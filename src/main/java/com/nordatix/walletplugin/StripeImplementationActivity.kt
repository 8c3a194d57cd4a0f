/*
 * Runs a Google Pay sheet from onCreate and handles its outcome in onActivityResult, where the
 * JSON of a successful payment is handed to Stripe to create a PaymentMethod. Before finishing,
 * every outcome posts a WalletPayResponse to the shared WalletViewModel livedata with status
 * "error", "cancel" or "success", plus the PaymentMethod id as token on success. Callers observing
 * that livedata learn the result that way. onCreate must run first, because it sets the
 * publishable key and builds the payment request.
 */
package com.nordatix.walletplugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one Google Pay checkout through Stripe. It reads the "hashMap" extra, gets payment data
 * from Google Pay, turns it into a Stripe PaymentMethod, posts a WalletPayResponse to
 * WalletViewModel.getInstance().livedata and finishes.
 */
class StripeImplementationActivity : AppCompatActivity() {
    private lateinit var paymentsClient: PaymentsClient
    /**
     * Lazy, so the Stripe client is first built inside onActivityResult, after onCreate has
     * already called PaymentConfiguration.init with the publishable key.
     */
    private val stripe by lazy {
        StripeFactory(this).create()
    }

    /**
     * Passed to AutoResolveHelper and matched again in onActivityResult; results carrying any
     * other request code are ignored there.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the launching intent must carry a "hashMap" extra; if it is absent,
        // casting null to the non-null HashMap type throws.
        val hashMap: HashMap<String, Any> =
            intent.getSerializableExtra("hashMap") as HashMap<String, Any>
        // Any?.toString() turns a missing "publishableKey" entry into the string "null" instead of
        // failing here.
        PaymentConfiguration.init(this, hashMap["publishableKey"].toString())
        paymentsClient = PaymentsUtil.createPaymentsClient(this)
        // Built from the same map; a null result ends the flow below with an "error" response
        // before any Google Pay UI appears.
        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(hashMap)
        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            val walletPayResponse = WalletPayResponse()
            walletPayResponse.setStatus("error")
            WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
            finish()
            return
        }
        val request: PaymentDataRequest = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        if (savedInstanceState == null) {
            // The guard keeps a recreated activity, for example after rotation, from starting a
            // second request; the pending result still arrives in onActivityResult.
            AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handle callbacks from the wallet
        super.onActivityResult(requestCode, resultCode, data)
        // With no data, only RESULT_CANCELED posts "cancel" and finishes; any other result code
        // returns here without posting anything or finishing.
        if (data == null) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    var walletPayResponse = WalletPayResponse()
                    walletPayResponse.setStatus("cancel")
                    WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                    finish()
                }
            }
            return
        }

        when (requestCode) {
            // Value passed in AutoResolveHelper
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK ->
                        data.let { intent ->
                            val paymentData = PaymentData.getFromIntent(intent)
                            // Assumes the intent holds PaymentData; a null here throws
                            // NullPointerException at !!, which the JSONException catch below does
                            // not cover.
                            val paymentInformation = paymentData!!.toJson()
                            val paymentJson = JSONObject(paymentInformation)
                            // Local to this branch; it only carries the Stripe outcome into the
                            // onSuccess and onFailure chain below.
                            val resultData: MutableLiveData<Result<PaymentMethod>> = MutableLiveData()
                            try {
                                val paymentMethodCreateParams =
                                    PaymentMethodCreateParams.createFromGooglePay(paymentJson)
                                // Asynchronous, so the activity stays open until one of the
                                // callbacks posts a response and calls finish.
                                stripe.createPaymentMethod(
                                    paymentMethodCreateParams,
                                    callback = object : ApiResultCallback<PaymentMethod> {
                                        override fun onSuccess(result: PaymentMethod) {
                                            resultData.value = Result.success(result)
                                            resultData.value!!.onSuccess { paymentMethod ->
                                                var walletPayResponse = WalletPayResponse()
                                                // The Stripe PaymentMethod id is the value callers
                                                // receive as the payment token.
                                                walletPayResponse.setPaymentToken(paymentMethod.id)
                                                walletPayResponse.setStatus("success")
                                                WalletViewModel.getInstance().livedata.postValue(walletPayResponse)

                                                finish()
                                            }.onFailure { _ ->
                                                var walletPayResponse = WalletPayResponse()
                                                walletPayResponse.setStatus("failure")
                                                WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                                                finish()
                                            }
                                        }

                                        // A failed Stripe API or network call ends here and is
                                        // reported with the same "error" status as a JSON parse
                                        // failure.
                                        override fun onError(e: Exception) {
                                            resultData.value = Result.failure(e)
                                            var walletPayResponse = WalletPayResponse()
                                            walletPayResponse.setStatus("error")
                                            WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                                            finish()
                                        }

                                    },
                                    stripeAccountId = null,
                                    idempotencyKey = null
                                )

                            } catch (error: JSONException) {
                                Log.e("handlePaymentSuccess", "Error: $error")
                                var walletPayResponse = WalletPayResponse()
                                walletPayResponse.setStatus("error")
                                WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                                finish()

                            }
                        }
                    Activity.RESULT_CANCELED -> {
                        var walletPayResponse = WalletPayResponse()
                        walletPayResponse.setStatus("cancel")
                        WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                        finish()

                        // The user cancelled the payment attempt
                    }
                    // Google Pay returns this code when the loadPaymentData task itself failed; it
                    // is reported as "error" like the other failures.
                    AutoResolveHelper.RESULT_ERROR -> {
                        var walletPayResponse = WalletPayResponse()
                        walletPayResponse.setStatus("error")
                        WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
                        finish()
                    }

                }
            }
        }

    }
}

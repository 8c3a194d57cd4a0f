/*
 * Runs the Google Pay sheet for one payment and reports the outcome as a WalletPayResponse posted
 * to WalletViewModel's livedata. onCreate reads the "hashMap" extra, builds the request through
 * PaymentsUtil and hands the loadPaymentData task to AutoResolveHelper under request code 991. The
 * sheet's result comes back through onActivityResult, which maps cancel and error to statuses and
 * passes approved PaymentData to handlePaymentSuccess to pull out the token id. Every branch that
 * posts a response also finishes the activity.
 */
package com.nordatix.walletplugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient

import org.json.JSONException
import org.json.JSONObject

class GPayImplementActivity : AppCompatActivity() {
    //RequestPayment-GPay
    private lateinit var paymentsClient: PaymentsClient
    /**
     * Must match the code checked in onActivityResult; results under any other code are ignored.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE: Int = 991
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must supply this map; PaymentsUtil reads stripeVersion, publishableKey,
        // amount, currencyCode and countryCode from it.
        val hashMap = intent.getSerializableExtra("hashMap") as HashMap<String, Any>
        // The environment is production only for the "store" flavor and test otherwise.
        paymentsClient = PaymentsUtil.createPaymentsClient(this)
        val jsonobject: JSONObject? = PaymentsUtil.getPaymentDataRequest(hashMap)
        // On a null request this posts status "error" and finishes.
        if (jsonobject == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            val walletPayResponse = WalletPayResponse()
            walletPayResponse.setStatus("error")
            WalletViewModel.getInstance().livedata.postValue(walletPayResponse)
            finish()
            return
        }
        // The JSON is passed as text because PaymentDataRequest is built from a JSON string.
        val request = PaymentDataRequest.fromJson(jsonobject.toString())
        // On recreation the sheet launched earlier is still pending and its result still arrives
        // here, so launching again would open a second sheet.
        if (savedInstanceState == null) {
            AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request),
                this, LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        }
    }

    /**
     * Handle a resolved activity from the Google Pay payment sheet.
     *
     * @param requestCode Request code originally supplied to AutoResolveHelper in onCreate().
     * @param resultCode  Result code returned by the Google Pay API.
     * @param data        Intent from the Google Pay API containing payment or error data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data only a cancel is reported; any other result code posts nothing and does not
        // finish.
        if (data == null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                val walletPayResponse = WalletPayResponse()
                walletPayResponse.setStatus("cancel")
                WalletViewModel.getInstance().livedata.postValue(walletPayResponse!!)
                finish()
            }
        } else {
            when (requestCode) {
                LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                    when (resultCode) {
                        // On approval, posting the response and finishing are left to
                        // handlePaymentSuccess.
                        Activity.RESULT_OK ->
                            data.let { intent ->
                                PaymentData.getFromIntent(intent)!!.let(::handlePaymentSuccess)
                            }
                        Activity.RESULT_CANCELED -> {
                            var walletPayResponse = WalletPayResponse()
                            walletPayResponse.setStatus("cancel")
                            WalletViewModel.getInstance().livedata.postValue(walletPayResponse!!)
                            finish()
                        }
                        // AutoResolveHelper reports a failed loadPaymentData task with this code.
                        AutoResolveHelper.RESULT_ERROR -> {
                            var walletPayResponse = WalletPayResponse()
                            walletPayResponse.setStatus("error")
                            WalletViewModel.getInstance().livedata.postValue(walletPayResponse!!)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * PaymentData response object contains the payment information, as well as any additional
     * requested information, such as billing and shipping address.
     *
     * @param paymentData A response object returned by Google after a payer approves payment.
     */
    private fun handlePaymentSuccess(paymentData: PaymentData) {
        // If the data has no JSON form, nothing is posted and the activity stays open.
        val paymentInformation = paymentData.toJson() ?: return
        try {
            val paymentMethodData =
                JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            // The token field holds a JSON string, so it is parsed a second time. For example,
            // paymentMethodData.tokenizationData.token of {"id":"x"} yields a payment token of
            // "x".
            val token =
                JSONObject(
                    paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token")
                )
            val id = token.getString("id")
            var walletPayResponse = WalletPayResponse()
            walletPayResponse.setPaymentToken(id)
            walletPayResponse.setStatus("success")
            WalletViewModel.getInstance().livedata.postValue(walletPayResponse!!)
            finish()
        } catch (error: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $error")
            var walletPayResponse = WalletPayResponse()
            walletPayResponse.setStatus("error")
            WalletViewModel.getInstance().livedata.postValue(walletPayResponse!!);finish()
        }
    }
}

/*
 * Decides whether Google Pay can be offered and, for GPAY, returns a WalletStripeView entry point.
 * toShowEntryPoint answers asynchronously through a LiveData. getEntryPoint adds locale codes from
 * tenant config to the caller's map. It also links the shared WalletViewModel livedata to the
 * caller's MutableLiveData through one forever-observer kept in the companion object.
 */
package com.nordatix.walletplugin

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nordatix.components.contracts.wallet.IWalletComponent
import com.nordatix.components.contracts.wallet.WalletPayEntryPoint
import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import platform.nordatix.com.caastleinfa.config.NordatixConfig

class StripeWalletLauncher : IWalletComponent {
    private lateinit var paymentsClient: PaymentsClient

    private companion object {
        /**
         * Kept in the companion so it outlives each launcher instance, which lets a later
         * getEntryPoint call detach the previous forwarder.
         */
        var responseObserver: Observer<WalletPayResponse?>? = null
    }

    /**
     * The returned LiveData gets a value only for GPAY and only when the ready-to-pay request can
     * be built; otherwise it stays unset.
     */
    override fun toShowEntryPoint(context: Activity, paymentMethod: String): LiveData<Boolean> {
        val toShow: LiveData<Boolean> = MutableLiveData()
        if (paymentMethod == PaymentMethodType.GPAY.toString()) {
            paymentsClient = PaymentsUtil.createPaymentsClient(context)
            val readyToPayRequest =
                PaymentsUtil.isReadyToPayRequest() ?: return toShow
            val request = IsReadyToPayRequest.fromJson(readyToPayRequest.toString())
                ?: return toShow
            val task = paymentsClient.isReadyToPay(request)
            task.addOnCompleteListener(OnCompleteListener<Boolean> { task ->
                val result = runCatching {
                    // A null result becomes false through == true, and runCatching turns an
                    // ApiException into false through getOrDefault.
                    task.getResult(ApiException::class.java) == true }
                (toShow as MutableLiveData<Boolean>).postValue(result.getOrDefault(false))
                return@OnCompleteListener
            })
        }

        return toShow
    }

    override fun getEntryPoint(
        context: Activity, hashMap: HashMap<String, Any>, mutableLiveData: MutableLiveData<WalletPayResponse>,
        paymentMethod: String
    ): WalletPayEntryPoint? {
        if (paymentMethod == PaymentMethodType.GPAY.toString()) {
            // Clears any response left from an earlier payment.
            WalletViewModel.getInstance().livedata.postValue(null)
            // toString() stores the string "null" when tenant config has no value for a key.
            hashMap.put(
                "countryCode",NordatixConfig.tenantConfig.getTenantConfigValue("LOCALE",
                    "country.code").toString())
            hashMap.put("currencyCode",NordatixConfig.tenantConfig.getTenantConfigValue("LOCALE",
                "currency.code").toString())
            // Forwards every response StripeImplementationActivity posts, including the null
            // above, to the caller's LiveData. An observer from an earlier call is replaced.
            responseObserver?.let { WalletViewModel.getInstance().livedata.removeObserver(it) }
            val observer = Observer<WalletPayResponse?> { walletResponse ->
                    mutableLiveData.postValue(walletResponse)
            }
            responseObserver = observer
            WalletViewModel.getInstance().livedata.observeForever(observer)
            // This entry point later fetches the Stripe key and starts
            // StripeImplementationActivity with this same map.
            return WalletStripeView()
        } else {
            return null
        }
    }
}

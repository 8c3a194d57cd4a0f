/*
 * Checks Google Pay readiness and, for GPAY, returns a GPayWalletImplementation entry point.
 * toShowEntryPoint reports readiness through a LiveData set from the isReadyToPay callback.
 * getEntryPoint adds country and currency codes to the caller's map and forwards every value of
 * the shared WalletViewModel livedata to the caller's MutableLiveData.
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

class WalletLauncher : IWalletComponent {
    private lateinit var paymentsClient: PaymentsClient

    private companion object {
        /**
         * Held in the companion so that a getEntryPoint call on any instance can detach the
         * previous forwarder; this field is separate from the one in StripeWalletLauncher.
         */
        private var responseObserver: Observer<WalletPayResponse?>? = null
    }

    override fun toShowEntryPoint(context: Activity, paymentMethod: String): LiveData<Boolean> {
        // Left unset when the method is not GPAY or when either request cannot be built, so
        // observers then see no value at all.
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
                    // A failed task throws from getResult; runCatching and getOrDefault turn that,
                    // or a null result, into false.
                    task.getResult(ApiException::class.java) == true }
                (toShow as MutableLiveData<Boolean>).postValue(result.getOrDefault(false))
                return@OnCompleteListener
            })
        }

        return toShow
    }

    override fun getEntryPoint(
        context: Activity,
        hashMap: HashMap<String, Any>,
        mutableLiveData: MutableLiveData<WalletPayResponse>,
        paymentMethod: String
    ): WalletPayEntryPoint? {
        if (paymentMethod == PaymentMethodType.GPAY.toString()) {
            // Resets the shared value; the new observer forwards this null to the caller too.
            WalletViewModel.getInstance().livedata.postValue(null)
            hashMap["countryCode"] = NordatixConfig.tenantConfig.getTenantConfigValue("LOCALE",
                "country.code").toString()
            hashMap["currencyCode"] = NordatixConfig.tenantConfig.getTenantConfigValue("LOCALE",
                "currency.code").toString()
            val livedata = WalletViewModel.getInstance().livedata
            responseObserver?.let { livedata.removeObserver(it) }
            val observer = Observer<WalletPayResponse?> {
                mutableLiveData.postValue(it)
            }
            responseObserver = observer
            // observeForever ignores lifecycles, so the observer stays attached until the next
            // GPAY getEntryPoint call removes it.
            livedata.observeForever(observer)
            return GPayWalletImplementation()
        } else {
            return null
        }
    }


}

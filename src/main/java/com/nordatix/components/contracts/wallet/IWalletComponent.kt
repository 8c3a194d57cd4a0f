/*
 * Wallet payment contract: getEntryPoint takes request data, a WalletPayResponse LiveData and a
 * payment method, and toShowEntryPoint yields a nullable visibility flag.
 */
package com.nordatix.components.contracts.wallet

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

interface IWalletComponent {
    fun getEntryPoint(
        context: Activity, hashMap: HashMap<String, Any>,
        livedata: MutableLiveData<WalletPayResponse>, paymentMethod: String
    ): WalletPayEntryPoint?

    fun toShowEntryPoint(context: Activity, paymentMethod: String): LiveData<Boolean>?
}

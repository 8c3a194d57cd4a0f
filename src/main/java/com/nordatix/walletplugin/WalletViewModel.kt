/*
 * Keeps a WalletPayResponse in MutableLiveData on one ViewModel shared through the companion
 * object.
 */
package com.nordatix.walletplugin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.nordatix.components.contracts.wallet.WalletPayResponse

class WalletViewModel : ViewModel() {

    var livedata: MutableLiveData<WalletPayResponse> = MutableLiveData()

    companion object {
        private var instance: WalletViewModel? = null
        // The first call creates the instance and later calls return it, so all callers observe
        // the same livedata.
        fun getInstance() : WalletViewModel{
            instance = if (instance == null) {
                WalletViewModel()
            }else {
                instance
            }
            return instance!!
         }
    }
}

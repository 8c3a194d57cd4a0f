/*
 * Supplies the wallet component; callers must handle a null result.
 */
package com.nordatix.components.contracts.wallet

interface IwalletComponentModule {
    fun getWalletComponent(): IWalletComponent?
}

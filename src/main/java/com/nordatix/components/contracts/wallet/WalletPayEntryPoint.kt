/*
 * Wallet pay entry point: getUI builds a view from map data; onEventOccurred receives view events.
 */
package com.nordatix.components.contracts.wallet

import android.content.Context
import android.view.View

interface WalletPayEntryPoint {
    fun getUI(hashMap: HashMap<String, Any>, context: Context): View

    fun onEventOccurred(eventName: String?, eventId: Int, eventType: String, eventDetails: Any?, view: View)
}

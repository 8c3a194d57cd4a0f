/*
 * Supplies the Google Pay button for the wallet plugin and starts payment from it. getUI inflates
 * the button, picks its image from the "buttonText" entry, and on tap checks connectivity before
 * fetching the wallet client key. A successful fetch adds publishableKey and stripeVersion to the
 * same map and starts GPayImplementActivity with it. onEventOccurred switches the button's
 * clickable and enabled state when it receives either NordatixEvent name.
 */
package com.nordatix.walletplugin

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.nordatix.components.contracts.wallet.WalletPayEntryPoint
import com.nordatix.walletplugin.response.WalletResponse

import java.util.HashMap

import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

class GPayWalletImplementation : WalletPayEntryPoint {
    /**
     * return view to be showed in android devices
     */
    override fun getUI(hashMap: HashMap<String, Any>, context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.wallet_layout, null, false)
        // The entry must be present; any value other than "orderWith" shows the "buy with" image.
        val buttonText = hashMap.get("buttonText")!!
        if (buttonText == "orderWith") {
            view.findViewById<ImageView>(R.id.gPayImage).setImageResource(R.drawable.order_with_googlepay_button_content)
        } else {
            view.findViewById<ImageView>(R.id.gPayImage).setImageResource(R.drawable.buy_with_googlepay_button_content)
        }

        // This is the same layout that onEventOccurred disables and enables.
        view.findViewById<LinearLayout>(R.id.paymentLayout).setOnClickListener {
            if (!NetworkService.getConnectivityInfo().isConnected(context)) {
                Toast.makeText(
                        context,
                        context.resources.getString(R.string.no_network_msg),
                        Toast.LENGTH_SHORT
                ).show()
            } else {
                clickListener(hashMap, context)
            }
        }
        return view
    }

    /**
     * invoked when click on payment button
     */
    private fun clickListener(hashMap: HashMap<String, Any>, context: Context) {
        getWalletClientKey(hashMap, context)
    }


    /**
     * Fetches the key and version with an uncached, unauthenticated GET and expects the body as a
     * WalletResponse.
     */
    private fun getWalletClientKey(hashMap: HashMap<String, Any>, context: Context) {
        val network =
                GBNetworkRequest(EndpointConfig.getWalletClientKeyUrl())
        network.type = GBHttpClient.GBRequestType.GET
        network.setCacheEnabled(false)
        network.disableAuthentication()
        NetworkService.getDownloader().executeRequest(network,
                { statusCode, result ->
                    if ((statusCode == GBDownloaderStatusCodes.SUCCESS) && (result is WalletResponse)) {
                        val response = (result as WalletResponse)
                        // The map is changed in place. A null field becomes the text "null"
                        // through the string template.
                        hashMap["publishableKey"] = "${response.clientToken}"
                        hashMap["stripeVersion"] = "${response.apiVersion}"
                        val intent = Intent(context, GPayImplementActivity::class.java)
                        intent.putExtra("hashMap", hashMap)
                        context.startActivity(intent)
                    } else {
                        Toast.makeText(
                                context,
                                "Some Error Occurred,Please try again",
                                Toast.LENGTH_LONG
                        ).show()
                    }

                }, WalletResponse::class.java)
    }
    /*On Event Occurred*/
    override fun onEventOccurred(
            eventName: String?, eventId: Int, eventType: String,
            eventDetails: Any?, view: View
    ) {
        // Matches the event type against the enum constant's name; any other type leaves the
        // button unchanged.
        if (eventType == NordatixEvent.Disable_Button.toString()) {
            view.findViewById<LinearLayout>(R.id.paymentLayout)!!.isClickable = false
            view.findViewById<LinearLayout>(R.id.paymentLayout)!!.isEnabled = false
        } else if (eventType == NordatixEvent.Enable_Button.toString()) {
            view.findViewById<LinearLayout>(R.id.paymentLayout)!!.isClickable = true
            view.findViewById<LinearLayout>(R.id.paymentLayout)!!.isEnabled = true
        }
    }

}

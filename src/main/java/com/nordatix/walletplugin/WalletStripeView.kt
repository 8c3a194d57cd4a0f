/*
 * Renders the Google Pay button and starts a Stripe checkout when it is tapped. A tap first checks
 * connectivity, then fetches a client key over the network. On success it copies the key and API
 * version into the shared hashMap and launches StripeImplementationActivity with that map as its
 * "hashMap" extra. onEventOccurred lets the host enable or disable the button on the view that
 * getUI returned.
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
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

class WalletStripeView : WalletPayEntryPoint {


    /**
     * Precondition: hashMap must hold "buttonText"; a missing entry throws at !!, and any value
     * other than "orderWith" selects the buy image.
     */
    override fun getUI(hashMap: HashMap<String, Any>, context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.wallet_layout, null, false)
        //Set button Image
        if (hashMap["buttonText"]!! == "orderWith") {
            view.findViewById<ImageView>(R.id.gPayImage)
                .setImageResource(R.drawable.order_with_googlepay_button_content)
        } else {
            view.findViewById<ImageView>(R.id.gPayImage)
                .setImageResource(R.drawable.buy_with_googlepay_button_content)
        }

        view.findViewById<LinearLayout>(R.id.paymentLayout).setOnClickListener(View.OnClickListener {
            // Without a connection only a toast is shown, and no key request is made.
            if (!NetworkService.getConnectivityInfo().isConnected(context))
                Toast.makeText(context, context.resources.getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show()
            else
                clickListener(hashMap, context)
        })

        return view
    }

    private fun clickListener(hashMap: HashMap<String, Any>, context: Context) {
        getWalletClientKey(hashMap, context)
    }

    private fun getWalletClientKey(hashMap: HashMap<String, Any>, context: Context) {
        // The request skips the cache and authentication, so every tap performs a fresh GET of the
        // key.
        val request = GBNetworkRequest(EndpointConfig.getWalletClientKeyUrl())
        request.type = GBHttpClient.GBRequestType.GET
        request.isCacheEnabled = false
        request.disableAuthentication()
        val gbDownloader = NetworkService.getDownloader()
        // The callback runs when the download finishes; only SUCCESS with a WalletResponse body
        // starts checkout, and every other outcome shows the generic toast.
        gbDownloader.executeRequest(
            request,
            { status: GBDownloaderStatusCodes, responseObj: Any? ->
                if (status == GBDownloaderStatusCodes.SUCCESS &&
                    responseObj is WalletResponse
                ) {
                    val walletResponse =
                        responseObj
                    // Written into the caller's own map, so these entries stay on it for later
                    // taps and reach the activity, which reads "publishableKey" for
                    // PaymentConfiguration.
                    hashMap.put("publishableKey", walletResponse.clientToken.toString())
                    hashMap.put("stripeVersion", walletResponse.apiVersion.toString())
                    val intent = Intent(context, StripeImplementationActivity::class.java)
                    // The map travels as a Serializable extra, so all of its values must be
                    // serializable for the activity start to succeed.
                    intent.putExtra("hashMap", hashMap)
                    context.startActivity(intent)

                } else {
                    Toast.makeText(context, "Some Error Occurred,Please try again", Toast.LENGTH_LONG).show()
                }
            }, WalletResponse::class.java
        )
    }

    override fun onEventOccurred(
        eventName: String?, eventId: Int,
        eventType: String, eventDetails: Any?, view: View
    ) {
        // Clickable and enabled are toggled together; event types other than these two leave the
        // button unchanged.
        if (eventType == NordatixEvent.Disable_Button.toString()) {
            view.findViewById<LinearLayout>(R.id.paymentLayout).isClickable = false
            view.findViewById<LinearLayout>(R.id.paymentLayout).isEnabled = false

        } else if (eventType == NordatixEvent.Enable_Button.toString()) {
            view.findViewById<LinearLayout>(R.id.paymentLayout).isClickable = true
            view.findViewById<LinearLayout>(R.id.paymentLayout).isEnabled = true
        }
    }
}

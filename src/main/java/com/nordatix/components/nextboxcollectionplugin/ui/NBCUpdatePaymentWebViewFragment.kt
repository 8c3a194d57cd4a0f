/*
 * Shows a web page in an in-app WebView under a small header with back and close buttons and a
 * title. onCreateView inflates the layout, wires the buttons and configures the WebView.
 * onViewCreated then reads the URL from the navigation arguments, tags it with a webView=android
 * query parameter, loads it and installs a WebViewClient. That client keeps the WebView hidden
 * behind the progress bar while a page loads and shows the page title once loading finishes. It
 * also hands mailto links to an email app, closes the screen when a specific return URL is
 * reached, and passes any other URL to the custom* methods.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.MailTo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.nordatix.components.nextboxcollectionplugin.R

import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.caastle.com.caastleinfa.network.NetworkService

class NBCUpdatePaymentWebViewFragment : Fragment() {

    /**
     * Assigned in onCreateView; the WebViewClient callbacks and customOnPageStarted use it, so any
     * access before onCreateView runs throws.
     */
    lateinit var progressBar: ProgressBar

    private var crossImageView: ImageView? = null
    private var backImageView: ImageView? = null
    private var titleTextView: TextView? = null

    private var mFromAccountPage: Boolean = false
    private var LOG = CaastleLogger(javaClass.simpleName)

    /**
     * Throws if the fragment was created without an arguments bundle; the url inside may be null,
     * and onViewCreated then fails on url!!.
     */
    protected open val urlFromArgument: String?
        get() {
            val args = NBCUpdatePaymentWebViewFragmentArgs.fromBundle(arguments!!)
            return args.url
        }

    protected open fun customOnLoadResource(view: WebView, url: String?) {
        Log.d("WebView", "testing url : $url")
    }

    /**
     * Fallback for URLs the client does not handle itself; returning false lets the WebView load
     * the URL normally.
     */
    protected open fun customShouldOverrideUrlLoading(view: WebView, request: String): Boolean {
        return false
    }

    private var mWebView: WebView? = null
    /**
     * Screen height converted from pixels to dp, plus 200; for example, heightPixels 1920 at
     * density 3.0 gives 640 + 200 = 840.
     */
    val height: Int
        get() {
            val displayMetrics = resources.displayMetrics
            val height = (displayMetrics.heightPixels / displayMetrics.density).toInt()
            // convert pixel to dp
            return height + 200
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.nbc_update_payment_web_view_fragment, container, false)

        crossImageView = rootView.findViewById(R.id.web_view_cross_button)
        backImageView = rootView.findViewById(R.id.web_view_back_button)
        titleTextView = rootView.findViewById(R.id.web_view_title_text)
        progressBar = rootView.findViewById(R.id.web_view_progress_bar)

        // Steps back through the WebView's own history first, and leaves the fragment only when
        // there is no earlier page.
        backImageView!!.setOnClickListener {
            if (!backToPreviousWebPageIfAvailable()) {
                removeStaticWebView()
            }
        }

        crossImageView!!.setOnClickListener {
            removeStaticWebView()
        }

        mWebView = rootView.findViewById(R.id.temp_web_view)
        // Stays hidden until onPageFinished, so the user sees the progress bar rather than a
        // half-rendered page.
        mWebView!!.visibility = View.GONE
        mWebView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView!!.settings.setSupportMultipleWindows(false)
        mWebView!!.settings.javaScriptEnabled = true
        mWebView!!.settings.loadWithOverviewMode = true
        mWebView!!.settings.useWideViewPort = true
        mWebView!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        mWebView!!.isScrollbarFadingEnabled = false
        mWebView!!.settings.domStorageEnabled = true
        // The user agent comes from the app config instead of the WebView default.
        mWebView!!.settings.userAgentString = NordatixConfig.getAppConfig().getUserAgentForInAppWebPage()

        val connected =
            NetworkService.getConnectivityInfo().isConnected(activity)
        // When offline this only hides the progress bar and shows a toast; onViewCreated still
        // calls loadUrl and makes the progress bar visible again.
        if (!connected) {
            progressBar.visibility = View.GONE
            Toast.makeText(
                activity, activity!!
                    .getString(R.string.no_network_msg), Toast.LENGTH_SHORT
            ).show()
        } else {
            progressBar.visibility = View.VISIBLE
            titleTextView!!.text = resources.getString(R.string.loading)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // params added
        val url = urlFromArgument
        // Picks the separator from whether a query already exists: "/pay" becomes
        // "/pay?webView=android", and "/pay?a=1" becomes "/pay?a=1&webView=android".
        val appendString = StringBuilder(url!!)
        appendString.append(if (url.contains("?")) "&" else "?")
            .append("webView=android")

        titleTextView!!.text = resources.getString(R.string.loading)

        progressBar.visibility = View.VISIBLE
        mWebView!!.loadUrl(appendString.toString())
        mWebView!!.webViewClient = (object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String?) {
                super.onLoadResource(view, url)
                customOnLoadResource(view, url)
            }

            // Returning true stops the WebView from loading the URL itself. This String overload
            // and the WebResourceRequest overload below apply the same three-way rule.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (url.startsWith("mailto:")) {
                    val mt = MailTo.parse(url)
                    val i = newEmailIntent(
                        mt.to,
                        mt.subject,
                        mt.body, mt.cc
                    )
                    startActivity(i)
                    true
                } else if (url.startsWith("https://dl") && url.contains("/closet/atHome")) {
                    removeStaticWebView()
                    true
                } else {
                    customShouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Converts the request URI to a string so the same prefix and substring checks as
                // the String overload can be used.
                val url = request.url.toString()
                return if (url.startsWith("mailto:")) {
                    val mt = MailTo.parse(url)
                    val i = newEmailIntent(
                        mt.to,
                        mt.subject,
                        mt.body, mt.cc
                    )
                    startActivity(i)
                    true
                } else if (url.startsWith("https://dl") && url.contains("/closet/atHome")) {
                    removeStaticWebView()
                    true
                } else {
                    customShouldOverrideUrlLoading(view, url)
                }
            }

            // Replaces the loading text with the page's own title and reveals the WebView hidden
            // by customOnPageStarted.
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                titleTextView!!.text = view.title
                mWebView!!.visibility = View.VISIBLE
                customOnPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Runs at the start of each page load, so the WebView is hidden and the title
                // reset until the matching onPageFinished.
                customOnPageStarted(view, url, favicon)
                titleTextView!!.text = resources.getString(R.string.loading)
            }
        })
    }

    protected open fun customOnPageFinished(view: WebView, url: String) {
        Log.d("WebView", "testing loaded url : $url")
    }

    protected open fun customOnPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mWebView!!.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // Exact string equality, so the same page with extra query parameters or a trailing slash
        // does not set the flag.
        if (url == EndpointConfig.getsAccountUrl()) {
            mFromAccountPage = true
        }
    }

    private fun newEmailIntent(
        address: String?,
        subject: String?,
        body: String?,
        cc: String?
    ): Intent {
        // EXTRA_EMAIL and EXTRA_CC expect string arrays. CC is added only when the mailto link had
        // one, and the rfc822 type marks the content as an email message.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        cc?.let { intent.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
        intent.type = "message/rfc822"
        return intent
    }

    private fun canGoBack(): Boolean {
        return mWebView?.canGoBack() ?: false
    }

    private fun goBack() {
        mWebView?.goBack()
    }

    private fun removeStaticWebView() {
        // Pops this destination off the navigation back stack. The close button, the back button
        // with no web history, and the return URL all use it.
        findNavController().navigateUp()
    }

    fun backToPreviousWebPageIfAvailable(): Boolean {
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hides any soft keyboard left open by the previous screen; view!! holds because
        // onCreateView has already returned a view by this callback.
        val inputMethodManager =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the WebView's resources; mWebView still points at the destroyed instance
        // afterwards.
        mWebView?.destroy()
    }
}

/*
 * Shows a cloud page in a WebView, using the URL passed in the intent's "_x" extra. onCreate sets
 * up the toolbar. When the intent is flagged as coming from an alert, it reports a notification
 * open and campaign attributes to analytics. It then loads the URL and records it with the
 * notification center. The inner WebViewClient keeps followed links in the same WebView and
 * toggles the shared progress bar, while onKeyDown walks the WebView history before normal back
 * handling.
 */
package com.garmevel.gbcloset.menu.notifications.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.objects.GBCampaignAttributes
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.ScreenDispatcher
import com.garmevel.gbcloset.gbservices.GBServices

class InboxActivityMarketingCloud : AppCompatActivity() {

    /**
     * Assigned in onCreate before the client is attached, so the client's callbacks can safely
     * reach it.
     */
    private lateinit var progressBar1: android.widget.ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.title = "CloudPage Inbox"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        myToolbar.setNavigationOnClickListener { onBackPressed() }

        // An empty Bundle stands in when there are no extras, so the lookups below need no null
        // checks.
        val extras = if (intent.extras != null) intent.extras!! else Bundle()
        //This condition can be changed to various value different value based on gw notification.
        val campaignName = if (!TextUtils.isEmpty(extras.getString("utm_campaign"))) extras.getString("utm_campaign")!!
        else "(not set)"

        //Sending if user is coming from notification and notification url value to GA.
        if (extras.getBoolean("from_alert")) {
            // An empty or missing utm_campaign is reported here as "(not set)", while the
            // attributes below copy the raw extras, which may be null.
            ScreenDispatcher.sendNotificationOpenGA(campaignName, "cloudpage")
            val campaignAttributes = GBCampaignAttributes()
            campaignAttributes.campaignSource = extras.getString("utm_source")
            campaignAttributes.campaignMedium = extras.getString("utm_medium")
            campaignAttributes.campaignName = extras.getString("utm_campaign")
            GBGoogleAnalytics.setCampaignAttributes(campaignAttributes)
        }

        // When this extra is absent, nothing is loaded or tracked.
        val url = intent.getStringExtra("_x")
        progressBar1 = findViewById<ProgressBar>(R.id.progressBar1)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = myWebClient()
        webView.settings.javaScriptEnabled = true
        if (url != null) {
            webView.loadUrl(url)
            GBServices.getNotificationCenter().trackCloudPage(url)
        }
    }

    inner class myWebClient : WebViewClient() {
        /**
         * The bar is shown for every link followed inside the page and hidden again by
         * onPageFinished.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            progressBar1.visibility = View.VISIBLE
            //We need to continue pages internally inside the WebView
            view.loadUrl(url)
            // True tells the WebView that this client has handled the URL, since loadUrl above
            // already started it.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar1.visibility = View.GONE
        }
    }

    /**
     * Back first steps through the WebView's own history; only when there is nothing to go back to
     * does the key fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}

/*
 * Opens a URL in a Custom Tab hosted by a browser package chosen from those installed, and falls
 * back to a plain ACTION_VIEW intent when no package supports Custom Tabs. getPackageNameToUse
 * finds the activities that can view a web URL and keeps those whose package also exposes the
 * Custom Tabs service. It then picks one package, using hasSpecializedHandlerIntents to decide
 * whether the system default browser may be preferred. The context must be a GBActivity, because
 * both launch paths cast it to start the intent.
 */
package com.garmevel.gbcloset.WebView

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.ui.GBActivity

class CustomTabActivityHelper {

    /**
     * These four package names form the fallback preference order, stable first, used when several
     * packages support Custom Tabs and the default browser is not chosen.
     */
    private val STABLE_PACKAGE: String = "com.android.chrome"

    private val BETA_PACKAGE: String = "com.chrome.beta"

    private val DEV_PACKAGE: String = "com.chrome.dev"

    private val LOCAL_PACKAGE: String = "com.google.android.apps.chrome"


    fun openCustomTab(context: Context, clickThroughUrl: String, handleActivityResult : Boolean = true) {
        val packageName = getPackageNameToUse(context)

        // With no Custom Tabs capable package, the URL goes to whatever app handles a generic view
        // intent.
        if (packageName == null) {
            val webpage = Uri.parse(clickThroughUrl)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            // If no app can handle the URL, ActivityNotFoundException is caught, so nothing opens
            // and no error reaches the caller.
            try{
                (context as GBActivity).startActivityForResult(intent, GBActivity.REQUEST_CODE_OPEN_WEB_BROWSER)
            }
            catch (e: ActivityNotFoundException) {

            }
        } else {
            var customTabsClient: CustomTabsClient? = null
            val customTabsServiceConnection: CustomTabsServiceConnection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    customTabsClient = client
                    if (customTabsClient != null) customTabsClient!!.warmup(0)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    customTabsClient = null
                }
            }
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            // Pinning the intent to the chosen package makes the tab open in that browser rather
            // than letting the system pick a handler.
            customTabsIntent.intent.setPackage(packageName)
            builder.enableUrlBarHiding()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.purple))
            val uri = Uri.parse(clickThroughUrl)
            if(uri != null) {
                customTabsIntent.intent.data = uri
                // When true, the launch goes through startActivityForResult with
                // REQUEST_CODE_OPEN_WEB_BROWSER, so the activity is called back when the tab
                // returns. When false, it is a plain start with no result.
                if(handleActivityResult){
                    (context as GBActivity).startActivityForResult(customTabsIntent.intent, GBActivity.REQUEST_CODE_OPEN_WEB_BROWSER)
                }
                else {
                    (context as GBActivity).startActivity(customTabsIntent.intent)
                }
            }
        }
    }

    private fun getPackageNameToUse(context: Context): String? {
        val pm = context.packageManager
        val activityIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.example.com")
        )
        // resolveActivity returns the default handler for a web view intent, or null when no
        // default is set.
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs: MutableList<String> = ArrayList()
        // Each activity able to view the URL qualifies only if its own package also resolves a
        // service for the Custom Tabs action.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        // The selection runs in this order: no candidates gives null, and exactly one candidate is
        // used as is. Otherwise the default browser wins if it supports tabs and no site-specific
        // handler exists. Failing that, stable, beta, dev and local are tried in turn, else null.
        // For example, with beta and dev both present and no usable default, beta is chosen.
        var packageNameToUse: String?
        if (packagesSupportingCustomTabs.isEmpty()) {
            packageNameToUse = null
        } else if (packagesSupportingCustomTabs.size == 1) {
            packageNameToUse = packagesSupportingCustomTabs[0]
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
            && !hasSpecializedHandlerIntents(context, activityIntent)
            && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
        ) {
            packageNameToUse = defaultViewHandlerPackageName
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            packageNameToUse = STABLE_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            packageNameToUse = BETA_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            packageNameToUse = DEV_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            packageNameToUse = LOCAL_PACKAGE
        } else {
            packageNameToUse = null
        }
        return packageNameToUse
    }

    /**
     * Returns true as soon as any handler's resolved filter declares at least one data authority
     * and one data path and has activityInfo, meaning an app claims specific web addresses. A
     * RuntimeException from the package manager is printed and treated as false.
     */
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            val handlers = pm.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
            if (handlers.size == 0) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                // Filters with no authorities or no paths match broadly, like ordinary browsers,
                // so they are skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (resolveInfo.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return false
    }
}

/*
 * Opens a web link for the calling Activity, in a Custom Tab when a suitable provider is installed
 * and in a plain browser otherwise. openCustomTab asks getPackageNameToUse for a provider package.
 * That method asks PackageManager which apps handle a VIEW intent for an http URL, and keeps those
 * that also expose the Custom Tabs service. It then picks one, using hasSpecializedHandlerIntents
 * to decide whether the user's default handler may be chosen. A null result sends openCustomTab
 * down the plain ACTION_VIEW path. The context passed in must be an Activity, because both launch
 * paths cast it.
 */
package com.nordatix.components.nextboxcollectionplugin.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import com.nordatix.components.nextboxcollectionplugin.R

class CustomTabHelper {

    /**
     * Request code for every startActivityForResult call here, so the caller's onActivityResult
     * can recognise the browser returning.
     */
    val REQUEST_CODE_OPEN_WEB_BROWSER = 100

    /**
     * Fallback packages, tried in this order (stable, beta, dev, local) when the default handler
     * is not picked.
     */
    private val STABLE_PACKAGE = "com.android.chrome"
    private val BETA_PACKAGE = "com.chrome.beta"
    private val DEV_PACKAGE = "com.chrome.dev"
    private val LOCAL_PACKAGE = "com.google.android.apps.chrome"

    /**
     * handleActivityResult only affects the Custom Tab path; the plain-browser fallback always
     * starts for a result. A non-Activity context fails on the cast with ClassCastException.
     */
    fun openCustomTab(context: Context, clickThroughUrl: String, handleActivityResult: Boolean = true) {
        val packageName = getPackageNameToUse(context)

        if(packageName == null) {
            //If no Custom Tabs provider found, fall back to normal browser
            val uri = Uri.parse(clickThroughUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // ActivityNotFoundException is swallowed, so with no browser installed the call does
            // nothing.
            try {
                (context as Activity).startActivityForResult(intent, REQUEST_CODE_OPEN_WEB_BROWSER)
            } catch (e: ActivityNotFoundException) {

            }
        } else {
            var customTabsClient : CustomTabsClient?= null
            val connection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    customTabsClient = client
                    customTabsClient?.warmup(0L)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    customTabsClient = null
                }
            }

            val builder = CustomTabsIntent.Builder()
            builder.enableUrlBarHiding()

            builder.setToolbarColor(ContextCompat.getColor(context, R.color.ttb_screen_divider_line_color))

            val customTabsIntent = builder.build()
            // Pinning the package makes the chosen provider open the tab rather than any other
            // VIEW handler.
            customTabsIntent.intent.setPackage(packageName)

            val uri = Uri.parse(clickThroughUrl)

            // The tab is launched only when parsing yields a non-null Uri.
            uri?.let {
                customTabsIntent.intent.data = uri
                if(handleActivityResult) (context as Activity).startActivityForResult(customTabsIntent.intent, REQUEST_CODE_OPEN_WEB_BROWSER)
                else
                    (context as Activity).startActivity(customTabsIntent.intent)
            }
        }
    }

    /**
     * Goes through all apps that handle VIEW intents and have a warmup service. Picks
     * the one chosen by the user if there is one, otherwise makes a best effort to return a
     * valid package name.
     *
     * @param context [Context] to use for accessing [PackageManager].
     * @return The package name recommended to use for connecting to custom tabs related components.
     */
    private fun getPackageNameToUse(context: Context): String? {
        // Stays null when no activity resolves for the sample intent.
        var defaultViewHandlerPackageName: String? = null

        val PACKAGE_MANAGER = context.packageManager
        //Get default VIEW intent handler.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val defaultViewHandlerInfo: ResolveInfo? = PACKAGE_MANAGER.resolveActivity(activityIntent, 0)
        if(defaultViewHandlerInfo != null) defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName

        //Get all apps that can handle VIEW intents.
        val resolvedActivityList = PACKAGE_MANAGER.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs: MutableList<String> = ArrayList()
        for(info: ResolveInfo in resolvedActivityList) {
            val serviceIntent = Intent()
            // Custom Tabs service action; a browser counts as a provider only if it resolves a
            // service for this action.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (PACKAGE_MANAGER.resolveService(serviceIntent, 0) != null) {
                // A package with several matching activities is added once per activity. A
                // duplicated single provider then misses the size == 1 branch, but the later
                // contains checks still find it.
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        //Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
        //and service calls.

        if(!packagesSupportingCustomTabs.isEmpty()) {
            // Example: the default browser is a provider and no app claims specific URLs, so the
            // default wins. If the default is not a provider but Chrome stable is, Chrome stable
            // is returned. If neither the default nor any listed Chrome package is a provider, the
            // result is null and the plain-browser path runs.
            return when {
                packagesSupportingCustomTabs.size == 1 -> packagesSupportingCustomTabs[0]
                // The default handler is chosen only when it is non-empty, is itself a provider,
                // and no installed app declares a URL-specific filter for the intent.
                !TextUtils.isEmpty(defaultViewHandlerPackageName) && !hasSpecializedHandlerIntents(context, activityIntent) && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName) -> defaultViewHandlerPackageName
                    packagesSupportingCustomTabs.contains(STABLE_PACKAGE) -> STABLE_PACKAGE
                    packagesSupportingCustomTabs.contains(BETA_PACKAGE)   -> BETA_PACKAGE
                    packagesSupportingCustomTabs.contains(DEV_PACKAGE)    -> DEV_PACKAGE
                    packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)  -> LOCAL_PACKAGE
                else -> { null }
            }
        }

        return null
    }

    /**
     * Returns true as soon as one handler of the intent has a resolved filter with at least one
     * data authority and one data path, meaning an app registered for particular URLs. No
     * handlers, or a RuntimeException from PackageManager (printed), both yield false.
     */
    private fun hasSpecializedHandlerIntents(context: Context,
                                                     intent: Intent): Boolean {
        try {
            val PACKAGE_MANAGER = context.packageManager
            val handlers: List<ResolveInfo> = PACKAGE_MANAGER.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (handlers.size == 0) {
                return false
            }
            for (resolveInfo: ResolveInfo in handlers) {
                val filter: IntentFilter? = resolveInfo.filter
                if (filter == null) continue
                // Filters lacking an authority or a path match broadly, like ordinary browsers, so
                // they are skipped.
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

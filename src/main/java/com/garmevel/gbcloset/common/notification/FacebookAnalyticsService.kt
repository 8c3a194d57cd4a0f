/*
 * Starts a deferred app link fetch from the Facebook SDK on init and delivers the result to a
 * private CompletionHandler callback.
 */
package com.garmevel.gbcloset.common.notification

import android.content.Context
import com.facebook.applinks.AppLinkData

open class FacebookAnalyticsService {

    open fun init(context: Context) {
        AppLinkData.fetchDeferredAppLinkData(context, CompletionHandler())
    }

    private class CompletionHandler : AppLinkData.CompletionHandler {
        override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {

        }
    }

}

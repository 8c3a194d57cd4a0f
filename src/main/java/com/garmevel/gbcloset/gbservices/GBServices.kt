/*
 * Keeps one process-wide instance of each service in mutable companion properties, created when
 * the companion first loads. Assigning a property swaps the instance that every later caller gets,
 * including through the two accessor functions.
 */
package com.garmevel.gbcloset.gbservices

import com.garmevel.gbcloset.common.notification.FacebookAnalyticsService
import com.garmevel.gbcloset.common.notification.GBNotificationCenter

class GBServices {

    companion object {
        var abTestingService = ABTestingService()
        var notificationCenter = GBNotificationCenter()
        var crashlyticsService = CrashlyticsService()
        var gbPerformanceService = GBPerformanceService()
        var facebookAnalyticsService = FacebookAnalyticsService()

        /** For Kotlin callers that write getAbTestingService() / getNotificationCenter(); the JVM names differ from the property getters'. */
        @JvmName("abTestingServiceInstance") fun getAbTestingService(): ABTestingService = abTestingService
        @JvmName("notificationCenterInstance") fun getNotificationCenter(): GBNotificationCenter = notificationCenter
    }
}

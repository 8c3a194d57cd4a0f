/*
 * Holds the app-wide service instances as companion-object properties, so any code can reach them
 * through the class without an instance. Calling initialize with the application context builds
 * and assigns the six lateinit services. The two A/B test properties are nullable and are not set
 * by initialize.
 */
package platform.caastle.com.caastleinfa

import android.content.Context
import platform.caastle.com.caastleinfa.abtest.ABTestService
import platform.nordatix.com.caastleinfa.analytics.NordatixAnalyticsService
import platform.nordatix.com.caastleinfa.analytics.NordatixPerformanceService
import platform.nordatix.com.caastleinfa.analytics.IAnalyticsService
import platform.nordatix.com.caastleinfa.data.manager.DataManagementService
import platform.caastle.com.caastleinfa.debug.CrashlyticsService
import platform.nordatix.com.caastleinfa.notification.INotificationService
import platform.caastle.com.caastleinfa.notification.SalesforceNotificationService
import platform.nordatix.com.caastleinfa.recaptcha.GoogleReCaptcha

open class NordatixServices {

  /**
   * This must run before any lateinit property below is read, or Kotlin throws
   * UninitializedPropertyAccessException. Each call replaces every service with a new instance. An
   * override that skips super leaves the properties unset.
   */
  open fun initialize(applicationContext: Context) {

    dataManagementService =
        DataManagementService(
            applicationContext)

    analyticsService = NordatixAnalyticsService()

    notificationService = SalesforceNotificationService(applicationContext)

    crashlyticsService = CrashlyticsService()

    nordatixPerformanceService = NordatixPerformanceService()

    reCaptchaService = GoogleReCaptcha(applicationContext)
  }

  companion object {
    lateinit var dataManagementService: DataManagementService
    lateinit var analyticsService: IAnalyticsService
    /** For Kotlin callers that write getAnalyticsService(); JVM name differs from the property getter's. */
    @JvmName("analyticsServiceInstance") fun getAnalyticsService(): IAnalyticsService = analyticsService
    lateinit var notificationService: INotificationService
    lateinit var crashlyticsService: CrashlyticsService
    lateinit var nordatixPerformanceService: NordatixPerformanceService
    lateinit var reCaptchaService: GoogleReCaptcha
    /**
     * initialize never assigns this or abTestServiceGoogleOptimise, so readers must handle null
     * until a caller sets an implementation.
     */
    var abTestService: ABTestService? =
        null
    var abTestServiceGoogleOptimise: ABTestService? =
        null
  }

}

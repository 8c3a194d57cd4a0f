/*
 * Keeps one Firebase Performance trace per screen name: start creates and starts a trace under
 * that name, stop ends it and removes the entry, and stopping an unknown name does nothing.
 */
package platform.nordatix.com.caastleinfa.analytics

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

open class NordatixPerformanceService {

    private val traceMap = hashMapOf<String, Trace>()

    fun startPerformanceTracing(screenName: String) {
        traceMap.put(screenName, FirebasePerformance.getInstance().newTrace(screenName))
        traceMap[screenName]?.start()
    }

    fun stopPerformanceTracing(screenName:String) {
        traceMap[screenName]?.stop()
        traceMap.remove(screenName)
    }
}

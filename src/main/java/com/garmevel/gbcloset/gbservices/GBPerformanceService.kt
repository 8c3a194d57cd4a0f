/*
 * Times named code sections with Firebase Performance traces, keyed by name so a stop call finds
 * the trace its start created.
 */
package com.garmevel.gbcloset.gbservices

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

open class GBPerformanceService {

    private val traceMap = HashMap<String, Trace>()

    open fun startPerformanceTracing(traceName: String) {
        val  myTrace = FirebasePerformance.getInstance().newTrace(traceName)

        // A second start with the same name replaces the stored trace.
        traceMap[traceName] = myTrace

        traceMap[traceName]?.start()


    }


    /**
     * Stopping an unknown or already stopped name does nothing.
     */
    open fun stopPerformanceTracing(traceName: String) {
        traceMap[traceName]?.stop()
        traceMap.remove(traceName)
    }

}

/*
 * Debug A/B service that reports a variation active only when debugExperiments maps the experiment
 * name to exactly that variation name.
 */
package com.garmevel.gbcloset.common.debug

import com.garmevel.gbcloset.gbservices.ABTestingService

open class DebugABTestingService : ABTestingService() {

    override fun isVariationActive(experimentName: String, variationName: String): Boolean {
        if (debugExperiments.containsKey(experimentName)) {
            return debugExperiments[experimentName] .equals(variationName);
        } else {
            return false;
        }
    }

    val debugExperiments: HashMap<String, String> = HashMap()
}

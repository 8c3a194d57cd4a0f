/*
 * Answers A/B experiment and feature-flag questions through an Optimizely manager that initialize
 * must create first. Until then every lookup finds a null manager and falls back to false, null,
 * an empty variation name or an empty stored string. refreshExperimentData walks the project
 * config and collects the variation of each active experiment for the user UUID kept in
 * Preference. It then saves the result back into Preference as one string before signalling
 * success. The other lookups bucket by GBAppConfig.getUUID() instead, and isVariationActive
 * answers two experiments with fixed results without asking Optimizely.
 */
package com.garmevel.gbcloset.gbservices

import android.content.Context
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.optimizely.ab.android.sdk.OptimizelyManager

open class ABTestingService {

    /**
     * Null until initialize runs; it is public and mutable, so any caller may also replace it.
     */
    var optimizelyManager: OptimizelyManager? = null

    /**
     * Experiment and variation keys that are compared against the keys defined in the Optimizely
     * project.
     */
    companion object {
        const val EXPERIMENT_COLLECTION_NAVIGATION_MENU = "CollectionNavigationMenu"
        const val EXPERIMENT_BOTTOM_NAVIGATION_MENU = "BottomNavigationMenuV2"
        const val EXPERIMENT_CLOSET_ASSISTANT_RAPHAEL = "RaphaelExperimentFinal"
        const val EXPERIMENT_ONE_CLICK_REACTIVATION = "OneClickReactivation"

        const val Experiment_PFH_COLLECTION_NAME = "PFHRecommendations"
        const val Experiment_PFH_COLLECTION_15_GARMENTS_VARIATION = "rec15garments"
        const val Experiment_PFH_COLLECTION_30_GARMENTS_VARIATION = "rec30garments"

        const val VARIATION_COLLECTION_NAVIGATION_MENU_ACTIVE = "CollectionNavigationMenuVisible"
        const val VARIATION_BOTTOM_NAVIGATION_MENU_ACTIVE = "BottomNavigationMenuVisible"
        const val VARIATION_CLOSET_ASSISTANT_RAPHAEL = "ClosetAssistantVisible"
        const val VARIATION_ENABLE_ONE_CLICK_REACTIVATION_FLOW = "OneClickReactivationFlowEnabled"
    }

    /**
     * Each call builds a fresh manager for the configured project id and replaces any earlier one.
     */
    fun initialize(context: Context) {
        optimizelyManager = OptimizelyManager.builder(GBEndpointConfig.getOptimizelyProjectId())
                .withEventDispatchInterval(-1)
                .withDatafileDownloadInterval(-1)
                .build(context)
    }

    /**
     * Runs synchronously and always reports SUCCESS with a null payload, even when no variation
     * was found; a null listener is allowed.
     */
    fun refreshExperimentData(context: Context, downloadListener: IDownloadCompletedListener?) {

        // Overwrites the stored value on every call, so an empty string is saved when the manager,
        // client or project config is missing.
        Preference.getInstance(context).setActiveExperimentWithVariation(getOptimizelyVariants(context))

        downloadListener?.onDownloaded(GBDownloaderStatusCodes.SUCCESS, null)
    }

    // Builds "experimentKey:variationKey" pairs, comma separated, for all active experiments
    private fun getOptimizelyVariants(context: Context): String {
        // Stays null until the first matching pair, so the first entry gets no leading comma.
        var _builder: StringBuilder? = null

        optimizelyManager?.let {
            val optimizely = it.optimizely
            optimizely?.let {
                    it.projectConfig?.let {

                        it.experiments.let { experiments ->
                            val size = experiments.size

                            for (i in 0 until size) {
                                if (experiments[i].isActive) {
                                    // Buckets with the UUID from Preference rather than
                                    // GBAppConfig.getUUID(), which the other lookups use.
                                    val variation = optimizely.getVariation(experiments[i].key, Preference.getInstance(context).userUUID)
                                    // An experiment whose lookup returns null adds no entry.
                                    variation?.let {
                                        _builder?.let { builder ->
                                            builder.append("," + experiments[i].key + ":" + variation.key)
                                        } ?: run {
                                            _builder = StringBuilder(experiments[i].key + ":" + variation.key)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Example: active experiments A with variation x and B with variation y give A:x,B:y, and
        // no match at all gives an empty string.
        return _builder?.toString() ?: ""
    }

    /**
     * Example: EXPERIMENT_BOTTOM_NAVIGATION_MENU with VARIATION_BOTTOM_NAVIGATION_MENU_ACTIVE
     * returns true whatever Optimizely holds, and any other variation name returns false.
     */
    open fun isVariationActive(experimentName: String, variationName: String): Boolean {

        if (experimentName == EXPERIMENT_BOTTOM_NAVIGATION_MENU) {
            return variationName == VARIATION_BOTTOM_NAVIGATION_MENU_ACTIVE
        } else if (experimentName == Experiment_PFH_COLLECTION_NAME) {
            // Only the 30-garment variation counts as active, so asking about the 15-garment
            // variation always gives false.
            return variationName == Experiment_PFH_COLLECTION_30_GARMENTS_VARIATION
        } else {
            val variation = optimizelyManager?.optimizely?.getVariation(experimentName, GBAppConfig.getUUID())

            // When the manager or client is null the variation is null, and a non-null name never
            // equals null, so the result is false.
            return variationName == variation?.key
        }
    }

    /**
     * Returns null when the client is missing or the feature is not enabled for the UUID;
     * otherwise it reads the variable for the same UUID. The == true comparison also treats a null
     * answer as disabled.
     */
    open fun getFeatureValueString(featureName: String, variableName: String): String? {
        val optimizely = optimizelyManager?.optimizely
        return optimizely?.let {
            if(it.isFeatureEnabled(featureName, GBAppConfig.getUUID()) == true) {
                optimizely.getFeatureVariableString(featureName, variableName, GBAppConfig.getUUID())
            } else {
                null
            }
        }
    }

    /**
     * Same gate as getFeatureValueString, but reads an integer variable.
     */
    open fun getFeatureValueInteger(featureName: String, variableName: String): Int? {
        val optimizely = optimizelyManager?.optimizely
        return optimizely?.let {
            if(it.isFeatureEnabled(featureName, GBAppConfig.getUUID()) == true) {
                optimizely.getFeatureVariableInteger(featureName, variableName, GBAppConfig.getUUID())
            } else {
                null
            }
        }
    }

    /**
     * Same gate again for a boolean variable, so null means disabled or no client, never false.
     */
    open fun getFeatureValueBoolean(featureName: String, variableName: String): Boolean? {
        val optimizely = optimizelyManager?.optimizely
        return optimizely?.let {
            if(it.isFeatureEnabled(featureName, GBAppConfig.getUUID()) == true) {
                optimizely.getFeatureVariableBoolean(featureName, variableName, GBAppConfig.getUUID())
            } else {
                null
            }
        }
    }

    /**
     * Never returns null: a missing manager, client or variation yields a Variation with an empty
     * name.
     */
    open fun getVariation(experimentName: String): Variation {
        val variation = optimizelyManager?.optimizely?.getVariation(experimentName, GBAppConfig.getUUID())

        return if (variation != null) {
            Variation(variation.key)
        } else {
            Variation("")
        }
    }

    /**
     * Declared inner, so each instance is tied to an ABTestingService instance and can only be
     * created through one.
     */
    inner class Variation(val variationName: String)

}

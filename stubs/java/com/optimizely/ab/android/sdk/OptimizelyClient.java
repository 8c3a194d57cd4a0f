// Stand-in for the Optimizely Android SDK's OptimizelyClient. Its project config holds no
// experiments or features (there is no datafile), so every lookup finds nothing and returns null.
package com.optimizely.ab.android.sdk;

import com.optimizely.ab.config.Experiment;
import com.optimizely.ab.config.ProjectConfig;
import com.optimizely.ab.config.Variation;

import java.util.Collections;
import java.util.Map;

public class OptimizelyClient {

    private final ProjectConfig projectConfig = new ProjectConfig(Collections.<Experiment>emptyList());

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    private Experiment find(String experimentKey) {
        for (Experiment e : projectConfig.getExperiments()) {
            if (e.getKey().equals(experimentKey)) {
                return e;
            }
        }
        return null;
    }

    public Variation getVariation(String experimentKey, String userId) {
        return getVariation(experimentKey, userId, Collections.<String, Object>emptyMap());
    }

    /**
     * The variation the user is bucketed into; null for an unknown or inactive experiment.
     */
    public Variation getVariation(String experimentKey, String userId, Map<String, ?> attributes) {
        Experiment experiment = find(experimentKey);
        if (experiment == null || !experiment.isActive() || userId == null || experiment.getVariations().isEmpty()) {
            return null;
        }
        int bucket = Math.floorMod((experimentKey + userId).hashCode(), experiment.getVariations().size());
        return experiment.getVariations().get(bucket);
    }

    public Variation activate(String experimentKey, String userId, Map<String, ?> attributes) {
        return getVariation(experimentKey, userId, attributes);
    }

    /**
     * No features are configured, so none is enabled.
     */
    public Boolean isFeatureEnabled(String featureKey, String userId) {
        return false;
    }

    /**
     * No features are configured, so no variable has a value.
     */
    public String getFeatureVariableString(String featureKey, String variableKey, String userId) {
        return null;
    }

    public Integer getFeatureVariableInteger(String featureKey, String variableKey, String userId) {
        return null;
    }

    public Boolean getFeatureVariableBoolean(String featureKey, String variableKey, String userId) {
        return null;
    }
}

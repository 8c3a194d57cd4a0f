// Stand-in for Optimizely's Experiment: key, running state and variations.
package com.optimizely.ab.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a key, a running flag and variations, whereas the SDK's Experiment also has an id,
 * audiences and traffic allocation.
 */
public class Experiment {

    private final String key;
    private final boolean active;
    private final List<Variation> variations;

    public Experiment(String key, boolean active, List<Variation> variations) {
        this.key = key;
        this.active = active;
        this.variations = new ArrayList<>(variations);
    }

    public String getKey() {
        return key;
    }

    public boolean isActive() {
        return active;
    }

    public List<Variation> getVariations() {
        return variations;
    }
}

// Stand-in for Optimizely's Variation: one arm of an experiment.
package com.optimizely.ab.config;

public class Variation {

    private final String key;

    public Variation(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

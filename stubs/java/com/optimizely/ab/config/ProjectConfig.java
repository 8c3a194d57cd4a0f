// Stand-in for Optimizely's ProjectConfig: the experiments of the project's datafile.
package com.optimizely.ab.config;

import java.util.ArrayList;
import java.util.List;

public class ProjectConfig {

    private final List<Experiment> experiments;

    public ProjectConfig(List<Experiment> experiments) {
        this.experiments = new ArrayList<>(experiments);
    }

    public List<Experiment> getExperiments() {
        return experiments;
    }
}

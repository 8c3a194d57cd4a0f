/*
 * Serializable Gson model of one experiment assignment: id, version, segment allocation, the
 * experiment string and whether it applies. Each field is bound to the JSON key of the same name
 * and exposed through plain getters and setters.
 */
package com.garmevel.gbcloset.common.in_house.ab_test.experiment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
	/**
	 * Every field is a boxed type, so a key missing from the JSON leaves its field null and its
	 * getter returns null. Callers that unbox a value, for example getIsExperimentApplicable into
	 * a boolean, must check for null first.
	 */
	@SerializedName("experimentId")
	private Integer experimentId;

	@SerializedName("experimentVersion")
	private Integer experimentVersion;

	@SerializedName("segmentAllocation")
	private String segmentAllocation;

	@SerializedName("experiment")
	private String experiment;

	@SerializedName("isExperimentApplicable")
	private Boolean isExperimentApplicable;

	public Integer getExperimentId() {
		return experimentId;
	}

	public void setExperimentId(Integer experimentId) {
		this.experimentId = experimentId;
	}

	public Integer getExperimentVersion() {
		return experimentVersion;
	}

	public void setExperimentVersion(Integer experimentVersion) {
		this.experimentVersion = experimentVersion;
	}

	public String getSegmentAllocation() {
		return segmentAllocation;
	}

	public void setSegmentAllocation(String segmentAllocation) {
		this.segmentAllocation = segmentAllocation;
	}

	public String getExperiment() {
		return experiment;
	}

	public void setExperiment(String experiment) {
		this.experiment = experiment;
	}

	public Boolean getIsExperimentApplicable() {
		return isExperimentApplicable;
	}

	public void setIsExperimentApplicable(Boolean isExperimentApplicable) {
		this.isExperimentApplicable = isExperimentApplicable;
	}
}

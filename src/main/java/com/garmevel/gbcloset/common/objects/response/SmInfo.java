/*
 * Models a configuration response whose nested Config, Configuration and RN_ANDROID objects mirror
 * the JSON tree config, then configuration, then RN_ANDROID. RN_ANDROID keeps two JSON documents
 * stored as strings, one under a version-specific key and one under defaultVersion, and parses
 * them on demand. getExperimentName and getFormVersion both use the version-specific text when it
 * is non-empty and the default otherwise, then read the experiment name, running flag and default
 * form id from it. getFormVersion also asks the A/B testing service from GBServices for the
 * variation of a running experiment.
 */
package com.garmevel.gbcloset.common.objects.response;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.gbservices.GBServices;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SmInfo extends GBResponse {

    /**
     * A plain getter and setter holder filled by Gson, in which every field is null when its key
     * is missing.
     */
    public static class Config implements Serializable {


        public SmInfo.Config.Configuration getConfiguration() {
            return configuration;
        }

        public void setConfiguration(SmInfo.Config.Configuration configuration) {
            this.configuration = configuration;
        }

        @SerializedName("configuration")
        private SmInfo.Config.Configuration configuration;

        @SerializedName("id")
        private String id;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("namespaceId")
        private String namespaceId;
        @SerializedName("tenantShortName")
        private String tenantShortName;
        @SerializedName("tenantLongName")
        private String tenantLongName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getNamespaceId() {
            return namespaceId;
        }

        public void setNamespaceId(String namespaceId) {
            this.namespaceId = namespaceId;
        }

        public String getTenantShortName() {
            return tenantShortName;
        }

        public void setTenantShortName(String tenantShortName) {
            this.tenantShortName = tenantShortName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLastUpdated() {
            return lastUpdated;
        }

        public void setLastUpdated(String lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        @SerializedName("description")
        private String description;
        @SerializedName("name")
        private String name;
        @SerializedName("state")
        private String state;
        @SerializedName("lastUpdated")
        private String lastUpdated;
        @SerializedName("endDate")
        private String endDate;

        public String getTenantLongName() {
            return tenantLongName;
        }

        public void setTenantLongName(String tenantLongName) {
            this.tenantLongName = tenantLongName;
        }

        /**
         * Prints every field, and prints configuration through its own toString, so the output
         * nests down to RN_ANDROID.
         */
        @Override
        public String toString() {
            return "ClassPojo [id = " + id + ", startDate = " + startDate + ", namespaceId = "
                    + namespaceId + ", tenantShortName = " + tenantShortName + ", description = " + description + ", name = " + name + ", "
                    + "state = " + state + ", lastUpdated = " + lastUpdated + ", endDate = " + endDate + ", configuration = " + configuration + ","
                    + " tenantLongName = " + tenantLongName + "]";
        }

        /**
         * A single level that holds only the RN_ANDROID entry of the configuration object.
         */
        public static class Configuration implements Serializable {

            public RN_ANDROID getRN_ANDROID() {
                return RN_ANDROID;
            }

            public void setRN_ANDROID(RN_ANDROID RN_ANDROID) {
                this.RN_ANDROID = RN_ANDROID;
            }

            @SerializedName("RN_ANDROID")
            private RN_ANDROID RN_ANDROID;

            @Override
            public String toString() {
                return "ClassPojo [RN_ANDROID = " + RN_ANDROID + "]";
            }

            public static class RN_ANDROID implements Serializable {

                /**
                 * These keys are looked up inside the parsed version JSON, not in this class's own
                 * fields.
                 */
                public static final String EXPERIMENT_NAME = "experimentName";
                public static final String DEFAULT_FORM_ID = "defaultFormId";
                public static final String IS_EXPERIMENT_RUNNING = "isExperimentRunning";

                /**
                 * The JSON key is the literal written in the annotation, and the value must be
                 * JSON object text because both readers below pass it to new JSONObject.
                 */
                @SerializedName("3.4.5")
                private String specificVersion;

                @SerializedName("defaultVersion")
                private String defaultVersion;

                public String getDefaultVersion() {
                    return defaultVersion;
                }

                public String getSpecificVersion() {
                    return specificVersion;
                }

                /**
                 * Returns the experiment name only when the chosen JSON has isExperimentRunning
                 * true and a non-empty experimentName, and "" otherwise. For example,
                 * {"experimentName":"e1","isExperimentRunning":true} gives "e1", while the same
                 * text with the flag false or absent gives "". A JSONException from malformed text
                 * is thrown to the caller instead of falling back to defaultVersion.
                 */
                public String getExperimentName() throws JSONException {
                    // This local holds whichever payload was parsed and shadows the
                    // specificVersion field.
                    JSONObject specificVersion = null;
                    String experimentName = "";
                    // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty
                    // value both fall through to defaultVersion.
                    if (!TextUtils.isEmpty(getSpecificVersion())) {
                        specificVersion = new JSONObject(getSpecificVersion());
                        Log.v("Specific version picked", getSpecificVersion());
                    } else if (!TextUtils.isEmpty(getDefaultVersion())) {
                        specificVersion = new JSONObject(getDefaultVersion());
                        Log.v("Default version picked", getDefaultVersion());
                    }

                    // The payload is null only when both strings were empty, and that case gives
                    // "".
                    if (specificVersion != null) {
                        experimentName = specificVersion.optString(EXPERIMENT_NAME);
                        Log.v("Experiment name", experimentName);
                        // optBoolean yields false when the key is absent or cannot be read as a
                        // boolean, so a missing flag means no running experiment.
                        boolean isExperimentRunning = specificVersion.optBoolean(IS_EXPERIMENT_RUNNING);
                        Log.v("IsExperimentRunning", String.valueOf(isExperimentRunning));
                        // This value is read only for the log in this method and plays no part in
                        // the return value.
                        String defaultFormId = specificVersion.optString(DEFAULT_FORM_ID);
                        Log.v("DefaultFormId", defaultFormId);
                        return isExperimentRunning && !TextUtils.isEmpty(experimentName)
                                ? experimentName
                                : "";
                    }

                    return "";
                }

                /**
                 * Chooses the payload the same way as getExperimentName, then returns the A/B
                 * variation name for a running, named experiment and defaultFormId otherwise. For
                 * example, {"isExperimentRunning":false,"defaultFormId":"f1"} gives "f1". With the
                 * flag true and experimentName "e1", it returns the name of the variation the A/B
                 * testing service gives for "e1". Empty payloads give "", and malformed JSON
                 * throws.
                 */
                public String getFormVersion() throws JSONException {
                    JSONObject specificVersion = null;
                    if (!TextUtils.isEmpty(getSpecificVersion())) {
                        specificVersion = new JSONObject(getSpecificVersion());
                        Log.v("Specific version picked", getSpecificVersion());
                    } else if (!TextUtils.isEmpty(getDefaultVersion())) {
                        specificVersion = new JSONObject(getDefaultVersion());
                        Log.v("Default version picked", getDefaultVersion());
                    }


                    if (specificVersion != null) {
                        String experimentName = specificVersion.optString(EXPERIMENT_NAME);
                        Log.v("Experiment name", experimentName);
                        boolean isExperimentRunning = specificVersion.optBoolean(IS_EXPERIMENT_RUNNING);
                        Log.v("IsExperimentRunning", String.valueOf(isExperimentRunning));
                        // optString returns "" for a missing key, so a payload with no
                        // defaultFormId and no running experiment yields "".
                        String defaultFormId = specificVersion.optString(DEFAULT_FORM_ID);
                        Log.v("DefaultFormId", defaultFormId);
                        return isExperimentRunning && !TextUtils.isEmpty(experimentName)
                                ? (GBServices.Companion.getAbTestingService().getVariation(experimentName)).getVariationName()
                                : defaultFormId;
                    }

                    return "";
                }


                public void setDefaultVersion(String defaultVersion) {
                    this.defaultVersion = defaultVersion;
                }

                public String getState() {
                    return state;
                }

                public void setState(String state) {
                    this.state = state;
                }

                public String getLastUpdated() {
                    return lastUpdated;
                }

                public void setLastUpdated(String lastUpdated) {
                    this.lastUpdated = lastUpdated;
                }

                public String getVersion() {
                    return version;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                @SerializedName("state")
                private String state;
                @SerializedName("lastUpdated")
                private String lastUpdated;
                @SerializedName("version")
                private String version;

                /**
                 * Lists defaultVersion, state, lastUpdated and version, but specificVersion is not
                 * printed.
                 */
                @Override
                public String toString() {
                    return "ClassPojo [defaultVersion = " + defaultVersion + ", state = " + state + ", lastUpdated = " + lastUpdated + ", version = "
                            + version
                            + "]";
                }

            }

        }


    }

    public SmInfo.Config getConfig() {
        return config;
    }

    /**
     * Stores the given reference and replaces the whole Config subtree, with nothing copied.
     */
    public void setConfig(SmInfo.Config config) {
        this.config = config;
    }

    @SerializedName("config")
    private SmInfo.Config config;


}

/*
 * Describes a user's persona as deserialized by Gson from the "userPersona" part of a collection
 * response, building on the shared GBResponse type. Nested static classes mirror the nested JSON
 * objects: PersonalAttributes maps "personaAttributes", and Settings, which in turn holds an
 * AllocationInfo, maps "settings". Only getters are exposed at every level, so values change only
 * through deserialization. An object missing from the JSON leaves its getter returning null. The
 * nested classes implement Serializable so they can be passed where Java serialization is needed.
 */
package com.garmevel.gbcloset.collections.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.io.Serializable;

public class Persona extends GBResponse {

    @SerializedName("persona")
    private String mPersona;

    @SerializedName("enabled")
    private boolean mEnabled;

    /**
     * Read by CollectionNodeResponse.getCurrentPersonaQuizVersion. The major version arrives under
     * its own key, quizMajorVersion, and is not derived from this value.
     */
    @SerializedName("quizVersion")
    private String mQuizVersion;

    @SerializedName("quizMajorVersion")
    private String quizMajorVersion;

    @SerializedName("personaKey")
    private String mPersonaKey;

    @SerializedName("personaAttributes")
    private PersonalAttributes mPersonaAttributes;

    @SerializedName("settings")
    private Settings mSettings;

    /**
     * Maps the "personaAttributes" object. Each value is a plain string taken as sent, with no
     * parsing or checking.
     */
    public static class PersonalAttributes implements Serializable {
        @SerializedName("color")
        private String mColor;

        @SerializedName("pattern")
        private String mPattern;

        @SerializedName("type")
        private String mType;

        @SerializedName("silhouette")
        private String mSilhouette;

        /**
         * @return the mColor
         */
        public String getColor() {
            return mColor;
        }

        /**
         * @return the mPattern
         */
        public String getPattern() {
            return mPattern;
        }

        /**
         * @return the mType
         */
        public String getType() {
            return mType;
        }

        /**
         * @return the mSilhouette
         */
        public String getSilhouette() {
            return mSilhouette;
        }

    }

    /**
     * Maps the "settings" object, which holds a state string plus the allocation details below.
     */
    public static class Settings implements Serializable {
        @SerializedName("state")
        private String mState;

        @SerializedName("allocationInfo")
        private AllocationInfo mAllocationInfo;

        /**
         * @return the mState
         */
        public String getState() {
            return mState;
        }

        /**
         * @return the mAllocationInfo
         */
        public AllocationInfo getAllocationInfo() {
            return mAllocationInfo;
        }

        /**
         * Maps the "allocationInfo" object. All four values, including the version, stay strings
         * exactly as sent.
         */
        public static class AllocationInfo implements Serializable {
            @SerializedName("experimentId")
            private String mExperimentId;

            @SerializedName("experimentVersion")
            private String mExperimentVersion;

            @SerializedName("segmentAllocation")
            private String mSegmentAllocation;

            @SerializedName("experimentState")
            private String mExperimentState;

            /**
             * @return the mExperimentId
             */
            public String getExperimentId() {
                return mExperimentId;
            }

            /**
             * @return the mExperimentVersion
             */
            public String getExperimentVersion() {
                return mExperimentVersion;
            }

            /**
             * @return the mSegmentAllocation
             */
            public String getSegmentAllocation() {
                return mSegmentAllocation;
            }

            /**
             * @return the mExperimentState
             */
            public String getExperimentState() {
                return mExperimentState;
            }
        }
    }

    public Settings getSettings() {
        return mSettings;
    }

    public String getQuizMajorVersion() {
        return quizMajorVersion;
    }

    /**
     * Returns false when the "enabled" key is absent, since the primitive keeps its default.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    public PersonalAttributes getPersonaAttributes() {
        return mPersonaAttributes;
    }

    public String getPersona() {
        return mPersona;
    }

    public String getQuizVersion() {
        return mQuizVersion;
    }
}

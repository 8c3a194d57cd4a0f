/*
 * Gson-mapped description of the user's persona, nested inside collection responses. It carries an
 * enabled flag, a persona name, quiz version strings, style attributes and experiment settings.
 * Because it extends GBResponse, it also carries status and event information. Every nested type
 * is a static Serializable class, so a whole Persona can go through Java serialization without
 * holding an outer reference.
 */
package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import platform.nordatix.com.businessentity.common.GBResponse;

public class Persona extends GBResponse {

    @SerializedName("enabled")
    private boolean mEnabled;

    /**
     * Stays null when the payload has no "personaAttributes"; callers must check before reading
     * colors or patterns.
     */
    @SerializedName("personaAttributes")
    private PersonalAttributes mPersonaAttributes;

    @SerializedName("persona")
    private String mPersona;

    @SerializedName("quizVersion")
    private String mQuizVersion;

    @SerializedName("settings")
    private Settings mSettings;

    /**
     * Kept apart from mQuizVersion; the two come from different keys and neither is derived from
     * the other.
     */
    @SerializedName("quizMajorVersion")
    private String quizMajorVersion;

    public Settings getSettings() {
        return mSettings;
    }

    public String getQuizMajorVersion() {
        return quizMajorVersion;
    }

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



    /**
     * Style traits, each a plain string read from the key named in its annotation.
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

        public String getColor() {
            return mColor;
        }

        public String getPattern() {
            return mPattern;
        }

        public String getType() {
            return mType;
        }

        public String getSilhouette() {
            return mSilhouette;
        }
    }

    /**
     * Holds a state string and the experiment allocation that placed the user.
     */
    public static class Settings implements Serializable {

        @SerializedName("state")
        private String mState;

        @SerializedName("allocationInfo")
        private AllocationInfo mAllocationInfo;

        public String getState() {
            return mState;
        }

        public AllocationInfo getAllocationInfo() {
            return mAllocationInfo;
        }

        /**
         * Experiment identity, version, allocated segment and state, all kept as strings exactly
         * as sent.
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

            public String getExperimentId() {
                return mExperimentId;
            }

            public String getExperimentVersion() {
                return mExperimentVersion;
            }

            public String getSegmentAllocation() {
                return mSegmentAllocation;
            }

            public String getExperimentState() {
                return mExperimentState;
            }
        }
    }

}

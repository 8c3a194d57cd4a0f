/*
 * Gson model for the "segmentQuizInfo" object. It gives the latest persona quiz version and
 * whether the upgrade is enabled, and the boolean reads false when its key is absent.
 */
package com.garmevel.gbcloset.collections.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SegmentQuizInfo implements Serializable {
    @SerializedName("latestSegmentQuizVersion")
    private String latestSegmentQuizVersion;
    
    @SerializedName("isUpgradeEnabled")
    private boolean isUpgradeEnabled;

    public String getLatestSegmentQuizVersion() {
        return latestSegmentQuizVersion;
    }

    public boolean isPersonaQuizUpgradeEnabled() {
        return isUpgradeEnabled;
    }
}

/*
 * Read from "segmentQuizInfo". It holds the newest segment quiz version.
 * isPersonaQuizUpgradeEnabled reports the "isUpgradeEnabled" key and is false when that key is
 * absent.
 */
package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SegmentQuizInfo implements Serializable {

    @SerializedName("latestSegmentQuizVersion")
    private  String latestSegmentQuizVersion;

    @SerializedName("isUpgradeEnabled")
    private boolean isUpgradeEnabled;

    public String getLatestSegmentQuizVersion() {
        return latestSegmentQuizVersion;
    }

    public boolean isPersonaQuizUpgradeEnabled() {
        return isUpgradeEnabled;
    }
}

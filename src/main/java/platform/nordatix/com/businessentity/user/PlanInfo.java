/*
 * Gson model exposing the plan's state string, read from the JSON key "state".
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

public class PlanInfo {
    @SerializedName("state")
    private String mPlanState;

    public String getPlanState() {
        return mPlanState;
    }
}

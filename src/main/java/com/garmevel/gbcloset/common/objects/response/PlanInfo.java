/*
 * Wraps the plan's state string, read from the "state" JSON key.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

public class PlanInfo {

    @SerializedName("state")
    private String mPlanState;

    public String getPlanState() {
        return mPlanState;
    }

}

/*
 * Gson-mapped response that holds a nested Status and the JSON flag "showNotification", both read
 * through getStatus and getAppReviewUserInfoStatus.
 */
package com.garmevel.gbcloset.common.appreviewdialog.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.io.Serializable;

public class AppReviewUserInfoStatus implements Serializable {

    @SerializedName("status")
    private Status mStatus;

    /**
     * This is a primitive boolean, so a response without "showNotification" leaves it false. The
     * field is public, but it is also returned by getAppReviewUserInfoStatus.
     */
    @SerializedName("showNotification")
    public boolean mAppReviewUserInfoValue;

    /**
     * GET method for mStatus.
     *
     * @return Status
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * GET method for AppReviewUserInfoStatus.
     *
     * @return boolean
     */
    public boolean getAppReviewUserInfoStatus() {
        return mAppReviewUserInfoValue;
    }

}

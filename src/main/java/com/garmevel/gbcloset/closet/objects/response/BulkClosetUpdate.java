/*
 * Holds the result of a bulk closet update as filled by Gson: a Status and the list of SKUs read
 * from the returnNotifyStatusUpdateFailedSkus key.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.util.ArrayList;

/**
 * The model class used to store the response of bulk closet update.
 * 
 */
public class BulkClosetUpdate {
    @SerializedName("status")
    private Status mStatus;

    /**
     * There are no setters, so only deserialization fills this field, and it stays null when the
     * key is absent.
     */
    @SerializedName("returnNotifyStatusUpdateFailedSkus")
    private ArrayList<String> mReturnNotifyStatusUpdateFailedSkus;

    public Status getStatus() {
        return mStatus;
    }

    public ArrayList<String> getReturnNotifyStatusUpdateFailedSkus() {
        return mReturnNotifyStatusUpdateFailedSkus;
    }
}

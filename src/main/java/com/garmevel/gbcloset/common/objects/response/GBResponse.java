package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The base class for replies: every reply carries a status, and many carry event information
 * under "eventInformation" or "eventInfo".
 */
public class GBResponse implements Serializable {

    @SerializedName("eventInfo")
    private EventInformation mEventInfo;

    @SerializedName("eventInformation")
    private EventInformation mEventInformation;

    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public EventInformation getEventInformation() {
        return mEventInformation == null ? mEventInfo : mEventInformation;
    }
}

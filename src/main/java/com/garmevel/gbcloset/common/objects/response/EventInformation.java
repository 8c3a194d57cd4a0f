package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Event ids a reply carries so that later analytics events can name the event they follow.
 */
public class EventInformation implements Serializable {

    @SerializedName("baseEventId")
    public String baseEventId;

    @SerializedName("baseEventTs")
    public String baseEventTs;

    @SerializedName("baseEventType")
    public String baseEventType;

    @SerializedName("sourceEventId")
    public String sourceEventId;

    public String getBaseEventId() {
        return baseEventId;
    }

    public String getBaseEventTs() {
        return baseEventTs;
    }

    public String getBaseEventType() {
        return baseEventType;
    }

    public String getSourceEventId() {
        return sourceEventId;
    }

    @Override
    public String toString() {
        return "EventInformation{baseEventId=" + baseEventId + ", baseEventTs=" + baseEventTs
                + ", baseEventType=" + baseEventType + ", sourceEventId=" + sourceEventId + "}";
    }
}

package platform.nordatix.com.businessentity.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Event ids a response carries so that the next analytics events can be chained to it.
 */
public class EventInformation implements Serializable {

    @SerializedName("sourceEventId")
    public String sourceEventId;

    @SerializedName("baseEventId")
    public String baseEventId;

    @SerializedName("baseEventTs")
    public String baseEventTs;

    @SerializedName("baseEventType")
    public String baseEventType;

    public String getSourceEventId() {
        return sourceEventId;
    }

    public String getBaseEventId() {
        return baseEventId;
    }

    public String getBaseEventTs() {
        return baseEventTs;
    }

    public String getBaseEventType() {
        return baseEventType;
    }
}

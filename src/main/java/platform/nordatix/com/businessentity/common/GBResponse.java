/*
 * Base for response payloads. It carries a status and event information that the server may send
 * under either of two keys. Implements Serializable, so subclasses can be passed through Java
 * serialization.
 */
package platform.nordatix.com.businessentity.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GBResponse implements Serializable{

    @SerializedName("eventInfo")
    private EventInformation mEventInfo;

    @SerializedName("eventInformation")
    private EventInformation mEventInformation;

    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    public EventInformation getEventInformation(){
        // Prefers "eventInformation" and falls back to "eventInfo". The result is null only when
        // both keys were missing.
        return mEventInformation==null?mEventInfo:mEventInformation;
    }

    @Override
    public String toString() {
        // Every subclass that does not override this prints as an empty string.
        return "";
    }
}

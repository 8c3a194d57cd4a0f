/*
 * Bundles one GBEventContext with a list of GBEvents as the "context" and "events" parts of a
 * request body. toString serializes the whole structure to JSON with a new Gson instance.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GBEventPayload {

    @SerializedName("context")
    private GBEventContext mContext;

    @SerializedName("events")
    private List<GBEvent> mGBEvents;

    public void setContext(GBEventContext context) {
        mContext = context;
    }

    public void setGBEvents(List<GBEvent> gbEvents) {
        mGBEvents = gbEvents;
    }

    /**
     * Creates the list on first add; if no event is added the field stays null, and Gson leaves
     * null fields out by default.
     */
    public void addEvent(GBEvent gbEvent) {
        if (mGBEvents == null) {
            mGBEvents = new ArrayList<>();
        }
        mGBEvents.add(gbEvent);

    }

    @Override
    public String toString() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}

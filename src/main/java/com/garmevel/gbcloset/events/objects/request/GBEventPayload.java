/*
 * Wraps one GBEventContext together with the list of GBEvents sent with it. toString serializes
 * the whole batch with a fresh Gson instance.
 */
package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GBEventPayload {

    @SerializedName("context")
    private GBEventContext mContext;

    @SerializedName("events")
    private List<GBEvent> mGBEvents;

    public GBEventPayload() {
    }

    /**
     * @param context the context to set
     */
    public void setContext(GBEventContext context) {
        this.mContext = context;
    }

    /**
     * @param events the events to set
     */
    public void setGBEvents(List<GBEvent> events) {
        this.mGBEvents = events;
    }


    /**
     * @param event the event to add
     */
    public void addEvent(GBEvent event) {
        // The list is created on the first add, so a payload without events serializes without an
        // events array.
        if (this.mGBEvents == null) {
            this.mGBEvents = new ArrayList<GBEvent>();
        }
        this.mGBEvents.add(event);
    }

    @Override
    public String toString() {
        // Gson walks the fields by reflection, so the nested context and events are serialized
        // from their annotated fields and their own toString methods are not used.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}

package com.garmevel.gbcloset.common.objects.response;

/**
 * Event ids a reply carries so that later analytics events can name the event they follow. The
 * fields and their JSON keys are the platform's EventInformation; the app's replies name this type.
 */
public class EventInformation extends platform.nordatix.com.businessentity.common.EventInformation {

    @Override
    public String toString() {
        return "EventInformation{baseEventId=" + baseEventId + ", baseEventTs=" + baseEventTs
                + ", baseEventType=" + baseEventType + ", sourceEventId=" + sourceEventId + "}";
    }
}

/*
 * Groups the event types for the return-notify survey flow. OnSurveyCompletedEvent passes its
 * instance string to the base class and carries the feedback JSON and a success flag.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify;

import com.garmevel.gbcloset.EventBusEvents;

import org.json.JSONObject;

public class ReturnNotifyEvents {

    public static class OnSurveyCompletedEvent extends EventBusEvents {

        boolean isSuccessful = false;
        JSONObject feedbackData;

        public OnSurveyCompletedEvent(String instance, JSONObject data, boolean isSuccessful) {
            super(instance);
            this.isSuccessful = isSuccessful;
            feedbackData = data;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }
    }


}

// Stand-in for the SurveyMonkey SDK's SMNetworkUtils, which cannot be had here: builds the address
// of a survey page from the survey's hash (or a full address) and the custom variables that travel
// with the respondent, as query parameters.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public final class SMNetworkUtils {

    /** Where a bare survey hash points; the stand-in form is built in the app, nothing is fetched. */
    public static final String SURVEY_BASE_URL = "https://localhost/r/";

    private SMNetworkUtils() {
    }

    /** Returns null when there is no survey to name. */
    public static String buildURL(String pageHREF, JSONObject customVariables) {
        if (pageHREF == null || pageHREF.trim().isEmpty()) {
            return null;
        }
        String base = pageHREF.contains("://") ? pageHREF : SURVEY_BASE_URL + Uri.encode(pageHREF);
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (customVariables != null) {
            Iterator<String> keys = customVariables.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, String.valueOf(customVariables.opt(key)));
            }
        }
        return builder.build().toString();
    }
}

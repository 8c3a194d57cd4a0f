/*
 * Wraps Gson for one-call JSON conversion, swallowing errors into null or empty results.
 */
package platform.caastle.com.caastleinfa.utils;

import com.google.gson.Gson;

/**
 * <p>Util class to convert objects to JSON and back.</p>
 *
 */
public class GBObjectMapper {

    public static Object getObjectFromJson(String json, Class c) {
        // With no target class, the raw JSON string is returned as-is.
        if(c == null) {
            return json;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, c);
        } catch (Exception e) {
            // Malformed JSON yields null instead of an exception.
            return null;
        }
    }

    public static String toJson(Object obj) {

        try {
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            return "";
        }
    }

}

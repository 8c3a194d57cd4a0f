/*
 * Holds one key/value pair that Gson fills from JSON; with no setters, both fields come only from
 * deserialization.
 */
package platform.nordatix.com.businessentity.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One key/value entry of the user's stored app data.
 */
public class AppData implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Both parts appear in the text, a null one as "null".
        return "AppData{key=" + key + ", value=" + value + "}";
    }
}

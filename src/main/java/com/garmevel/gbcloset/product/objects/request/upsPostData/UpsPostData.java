/*
 * Serializes its single AnchorSizeBrand with Gson and merges the result into an existing JSON
 * object string, optionally wrapping that in a key/value envelope. getJsonString calls
 * getPostDataStringValue, so one call does both steps.
 */
package com.garmevel.gbcloset.product.objects.request.upsPostData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsPostData { // NOPMD
    private AnchorSizeBrand anchorSizeBrand; // NOPMD

    /**
     * The result has the form {"key":key,"value":merged}; the merged JSON is stored as a string,
     * not a nested object, so it appears escaped inside the value.
     */
    public String getJsonString(String key, String keyData, String jsonString) throws JSONException {
        JSONObject jsonObjectWrapper = new JSONObject();
        jsonObjectWrapper.put("key", key);
        jsonObjectWrapper.put("value", this.getPostDataStringValue(keyData, jsonString));
        return jsonObjectWrapper.toString();
    }

    public String getPostDataStringValue(String keyValue, String jsonString) throws JSONException {

        // HTML escaping is off, so characters such as < and = stay literal; a null anchorSizeBrand
        // serializes to {}, because Gson skips null fields.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String postDataJson = gson.toJson(this);
        JSONObject existingJsonObject;
        // A null input starts a fresh object, while a malformed string throws JSONException out of
        // both methods.
        if (jsonString != null) {
            existingJsonObject = new JSONObject(jsonString);
        } else {
            existingJsonObject = new JSONObject();
        }

        // put replaces any entry already stored under keyValue instead of merging into it.
        existingJsonObject.put(keyValue, new JSONObject(postDataJson));
        return existingJsonObject.toString();
    }

    public AnchorSizeBrand getAnchorSizeBrand() {
        return this.anchorSizeBrand;
    }

    public void setAnchorSizeBrand(AnchorSizeBrand anchorSizeBrand) {
        this.anchorSizeBrand = anchorSizeBrand;
    }

}

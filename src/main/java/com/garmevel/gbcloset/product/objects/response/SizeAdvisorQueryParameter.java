/*
 * Holds the parameters of a size advisor query: anchor brand, size, type and sub-vendor, target
 * brand and sub-vendor, product type, a user id, an optional measurement chart and a list of
 * target SKUs. Callers fill it through setters or buildQueryParameterFromUPSString, then turn it
 * into JSON with getJson or getTrimmedJson. Gson writes each field under its own Java name because
 * none carries a SerializedName, and by Gson's default settings any field left null is omitted
 * from the output.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.Gson;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import platform.nordatix.com.businessentity.product.SizeMeasureChart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeAdvisorQueryParameter {

    /**
     * Equals the field name anchorMeasure, which Gson uses as the key, so passing this constant to
     * getTrimmedJson drops the measurement chart from the output.
     */
    public static final String JSON_KEY_ANCHOR_MEASURE = "anchorMeasure";

    private String anchorBrand;
    private String anchorSize;
    private String targetBrand;
    /**
     * Kept as a string, so Gson writes "true" in quotes; it stays in the JSON unless a caller sets
     * it to null.
     */
    private String includeSizeMeasure = "true";
    private String productType;
    private String anchorType;
    private String anchorSubVendor;
    private String userUuid;
    private SizeMeasureChart anchorMeasure;
    /**
     * Null until the first addTargetSkus call; while null, Gson leaves targetSkus out of the JSON
     * entirely.
     */
    private List<String> targetSkus;
    private String targetSubVendor;

    /**
     * A fresh Gson instance serializes every non-null field of this object.
     */
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Generate query parameter JSON String, and remove some keys
     *
     * @param keysToDel String[]
     * @return String
     * @throws JSONException
     */
    public String getTrimmedJson(String[] keysToDel) throws JSONException {
        //Gson obj to JSONObject
        Gson gson = new Gson();
        // Round-trips through Gson into a JSONObject so that keys can be removed by name before
        // the string is rebuilt.
        String json = gson.toJson(this);
        JSONObject jsonObject = new JSONObject(json);

        //Keys to delete
        if (keysToDel != null) {
            // A null array skips removal, and removing a key that is not present does nothing; for
            // example {"anchorMeasure", "missing"} removes only anchorMeasure, and only if it was
            // set.
            for (int i = 0; i < keysToDel.length; i++) {
                jsonObject.remove(keysToDel[i]);
            }
        }

        return jsonObject.toString();
    }

    public String getAnchorBrand() {
        return anchorBrand;
    }

    public void setAnchorBrand(String anchorBrand) {
        this.anchorBrand = anchorBrand;
    }

    public String getAnchorSize() {
        return anchorSize;
    }

    public void setAnchorSize(String anchorSize) {
        this.anchorSize = anchorSize;
    }

    public String getTargetBrand() {
        return targetBrand;
    }

    public void setTargetBrand(String targetBrand) {
        this.targetBrand = targetBrand;
    }

    public String getIncludeSizeMeasure() {
        return includeSizeMeasure;
    }

    public void setIncludeSizeMeasure(String includeSizeMeasure) {
        this.includeSizeMeasure = includeSizeMeasure;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(String anchorType) {
        this.anchorType = anchorType;
    }

    public String getAnchorSubVendor() {
        return anchorSubVendor;
    }

    public void setAnchorSubVendor(String anchorSubVendor) {
        this.anchorSubVendor = anchorSubVendor;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public SizeMeasureChart getAnchorMeasure() {
        return anchorMeasure;
    }

    public void setAnchorMeasure(SizeMeasureChart anchorMeasure) {
        this.anchorMeasure = anchorMeasure;
    }

    public List<String> getTargetSkus() {

        return targetSkus;
    }

    /**
     * Creates the list lazily, so the first call turns a null targetSkus into a one-element list;
     * duplicate SKUs are appended as given.
     */
    public void addTargetSkus(String sku) {
        if (targetSkus == null) {
            targetSkus = new ArrayList<>();
        }
        targetSkus.add(sku);
    }

    /**
     * Sets the list back to null rather than leaving it empty, so the next getJson omits
     * targetSkus instead of writing an empty array, and getTargetSkus returns null.
     */
    public void clearSKUs() {
        if (targetSkus != null) {
            targetSkus.clear();
            targetSkus = null;
        }

    }

    public String getTargetSubVendor() {
        return targetSubVendor;
    }

    public void setTargetSubVendor(String targetSubVendor) {
        this.targetSubVendor = targetSubVendor;
    }

    /**
     * Method to build a Size Adviser query param from a JSON string of appData (in UPS)
     * The JSON string is typically of the following format
     * {
     * "closet": {
     * "anchorSizeType": "Top",
     * "includeSize": true,
     * "anchorSizeBrand": {
     * "anchorBrand": "Trade Basics",
     * "anchorSize": 12,
     * "anchorSubVendor": "Trade Basics",
     * "anchorType": "Tops"
     * }
     * }
     * }
     *
     * @param appDataJSON the appData JSON string
     * @param targetKey   - the inner key for which the JSON node is to be derived
     * @return the query parameter, or null if the string is null or the key is not found
     * @throws JSONException
     */
    public static SizeAdvisorQueryParameter buildQueryParameterFromUPSString(String appDataJSON, String targetKey) throws JSONException {
        // A null string returns null without parsing; malformed JSON throws JSONException from the
        // constructor.
        if (appDataJSON != null) {
            JSONObject appDataObj = new JSONObject(appDataJSON);
            List<String> allKeys = new ArrayList<>();
            SizeAdvisorQueryParameter queryParameter = new SizeAdvisorQueryParameter();
            Iterator<String> allKeysIter = appDataObj.keys();
            while (allKeysIter.hasNext()) {
                String key = allKeysIter.next();
                // Every top-level value read before the match must be a JSON object: getJSONObject
                // throws JSONException on any other type, even for keys that are not the target.
                JSONObject currentObj = appDataObj.getJSONObject(key);
                allKeys.add(key);
                // Matched case-insensitively, so targetKey "CLOSET" finds the "closet" node of the
                // sample above, and the method returns on the first match.
                if (key.equalsIgnoreCase(targetKey)) {
                    // Each of the four reads requires anchorSizeBrand and the named key to be
                    // present; a missing one throws JSONException instead of yielding null.
                    String anchorBrand = currentObj.getJSONObject("anchorSizeBrand").getString("anchorBrand");
                    String anchorSize = currentObj.getJSONObject("anchorSizeBrand").getString("anchorSize");
                    String anchorSubVendor = currentObj.getJSONObject("anchorSizeBrand").getString("anchorSubVendor");
                    String anchorType = currentObj.getJSONObject("anchorSizeBrand").getString("anchorType");

                    queryParameter.setAnchorBrand(anchorBrand);
                    queryParameter.setAnchorSize(anchorSize);
                    queryParameter.setAnchorSubVendor(anchorSubVendor);
                    queryParameter.setAnchorType(anchorType);
                    // Only these five fields are set, the user id coming from app config;
                    // includeSizeMeasure keeps its default and the target fields stay null.
                    queryParameter.setUserUuid(GBAppConfig.getUUID());
                    return queryParameter;
                }
            }
        }
        // Reached when the string is null or no top-level key matches targetKey.
        return null;
    }

}

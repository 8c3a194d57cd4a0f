/*
 * Builds the parameters for a size advisor query and turns them into JSON with Gson. The static
 * factory parses a JSON string of profiles keyed by category, picks the key that matches a
 * category name without regard to case, and copies that profile's anchor brand, size, sub-vendor
 * and type, plus the user id, into a new instance. Callers set the other fields through setters.
 * getJson writes every non-null field, and getTrimmedJson first drops named keys such as
 * JSON_KEY_ANCHOR_MEASURE.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import platform.nordatix.com.businessentity.product.SizeMeasureChart;

public class SizeAdvisorQueryParameter {
    /**
     * Matches the anchorMeasure field name, which Gson uses as its key because the field has no
     * SerializedName; pass it to getTrimmedJson to leave the measure chart out.
     */
    public static final String JSON_KEY_ANCHOR_MEASURE = "anchorMeasure";
    private String anchorBrand;
    private String anchorSize;
    private String anchorType;
    private String anchorSubVendor;
    private String productType;
    private SizeMeasureChart anchorMeasure;
    private String targetBrand;
    private String targetSubVendor;
    private List<String> targetSkus;
    /**
     * Holds the string "true", not a boolean, so it is written out unless a caller changes it or
     * sets it to null.
     */
    private String includeSizeMeasure = "true";
    private String userUuid;

    /**
     * Each matching profile needs an anchorSizeBrand object holding all four anchor strings, or
     * getJSONObject and getString throw JSONException. Returns null for null input or when no key
     * matches.
     */
    public static SizeAdvisorQueryParameter buildQueryParameterFromUPSString(String userProfileDataString,
            String brandCollectionCategoryName, String userUuid) throws JSONException {
        if (userProfileDataString == null) {
            return null;
        }

        JSONObject profiles = new JSONObject(userProfileDataString);
        Iterator<String> keys;
        keys = profiles.keys();
        ArrayList<String> keyList = new ArrayList<String>();
        SizeAdvisorQueryParameter param = null;
        while (keys.hasNext()) {
            String key = keys.next();
            // Runs before the name check, so a non-object value under any key visited before the
            // match throws and no parameter is returned.
            JSONObject profileValue = profiles.getJSONObject(key);
            keyList.add(key);
            // A category name "tops" matches a key "TOPS"; a null category name matches nothing,
            // because equalsIgnoreCase(null) is false.
            if (key.equalsIgnoreCase(brandCollectionCategoryName)) {
                param = new SizeAdvisorQueryParameter();
                String brand = profileValue.getJSONObject("anchorSizeBrand").getString("anchorBrand");
                String size = profileValue.getJSONObject("anchorSizeBrand").getString("anchorSize");
                String vendor = profileValue.getJSONObject("anchorSizeBrand").getString("anchorSubVendor");
                String type = profileValue.getJSONObject("anchorSizeBrand").getString("anchorType");
                param.setAnchorBrand(brand);
                param.setAnchorSize(size);
                param.setAnchorSubVendor(vendor);
                param.setAnchorType(type);
                param.setUserUuid(userUuid);
                // Returns on the first match, so targetBrand, productType, anchorMeasure and
                // targetSkus are left null for the caller to fill.
                return param;
            }

        }

        // Always null here, since a match returns from inside the loop.
        return param;
    }

    /**
     * Gson skips null fields by default, so only the parameters that were set appear, along with
     * includeSizeMeasure as "true" unless changed.
     */
    public String getJson() {
        return new Gson().toJson(this);
    }

    /**
     * Serializes with Gson, reparses into a JSONObject and removes each named key. A null array
     * removes nothing, and a name that isn't present is ignored. For example, passing
     * {JSON_KEY_ANCHOR_MEASURE} drops the anchorMeasure object and keeps the rest.
     */
    public String getTrimmedJson(String[] jsonKeys) throws JSONException {
        JSONObject jObject = new JSONObject(new Gson().toJson(this));
        if (jsonKeys != null) {
            for (int i = 0; i < jsonKeys.length; i++) {
                jObject.remove(jsonKeys[i]);
            }
        }
        return jObject.toString();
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
     * Creates the list on first use, so targetSkus stays null, and absent from the JSON, until a
     * SKU is added. Duplicates are kept.
     */
    public void addTargetSkus(String sku) {
        if (targetSkus == null) {
            targetSkus = new ArrayList<String>();
        }
        targetSkus.add(sku);
    }

    /**
     * Clears and then nulls the list so the key drops out of the next JSON. Any list returned
     * earlier by getTargetSkus is emptied as well.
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
}

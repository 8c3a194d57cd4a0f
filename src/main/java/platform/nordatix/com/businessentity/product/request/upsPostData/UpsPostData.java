/*
 * Builds the JSON posted for an anchor size selection. getPostDataStringValue serialises this
 * object with Gson, parses the result into an org.json object and stores it under the product type
 * inside any existing shipping info; getJsonString then wraps that text as a key/value pair.
 */
package platform.nordatix.com.businessentity.product.request.upsPostData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsPostData {

    private AnchorSizeBrand anchorSizeBrand;

    public UpsPostData() {
    }

    public String getJsonString(String field, String productType, String shippingInfoJson) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", field);
        // Stored as a string, so the inner JSON ends up quoted and escaped inside the outer object
        // rather than nested.
        jsonObject.put("value", getPostDataStringValue(productType, shippingInfoJson));
        return jsonObject.toString();
    }

    /**
     * Non-null shippingInfoJson must parse as a JSON object or this throws. An existing productType key
     * in it is replaced.
     */
    public String getPostDataStringValue(String productType, String shippingInfoJson) throws JSONException {
        // HTML escaping is off so characters such as <, > and & in brand or size text stay
        // literal; Gson also drops null fields by default, so a null anchorSizeBrand serialises as
        // {}.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this);

        JSONObject jsonObject;
        if (shippingInfoJson != null) {
            jsonObject = new JSONObject(shippingInfoJson);
        } else {
            jsonObject = new JSONObject();
        }

        // For example, productType "shirt" with shippingInfoJson {"a":1} gives
        // {"a":1,"shirt":{"anchorSizeBrand":{...}}}.
        jsonObject.put(productType, new JSONObject(json));
        return jsonObject.toString();
    }

    public AnchorSizeBrand getAnchorSizeBrand() {
        return anchorSizeBrand;
    }

    public void setAnchorSizeBrand(AnchorSizeBrand anchorSizeBrand) {
        this.anchorSizeBrand = anchorSizeBrand;
    }
}

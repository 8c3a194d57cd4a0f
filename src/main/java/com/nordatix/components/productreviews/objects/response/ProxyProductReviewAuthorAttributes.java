/*
 * One author attribute of a review, mapped by Gson from key, value, label, controlType, options
 * and type; only the key and value are exposed, and UpsAuthorData indexes the values by key using
 * the constants below.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProxyProductReviewAuthorAttributes implements Serializable {

    /**
     * UpsAuthorData looks values up by these strings, so they must equal the JSON key exactly,
     * including case and the space in keys such as MY SIZE; static fields are skipped by Gson and
     * Java serialization whatever the transient marker.
     */
    public transient static String KEY_MY_SIZE = "MY SIZE";
    public transient static String KEY_BUST = "BUST";
    public transient static String KEY_HIPS = "HIPS";
    public transient static String KEY_WAIST = "WAIST";
    public transient static String KEY_HEIGHT = "HEIGHT";
    public transient static String KEY_BODY_TYPE = "BODY TYPE";

    @SerializedName("key")
    private String mAttributeKey;

    @SerializedName("value")
    private String mAttributeValue;

    @SerializedName("label")
    private String mAttributeLabel;

    @SerializedName("controlType")
    private String attributeControlType;

    @SerializedName("options")
    private ArrayList<ProxyProductReviewAuthorAttributeOptions> mAttributeOptions;

    @SerializedName("type")
    private String mAttributeType;

    public String getAttributeKey() {
        return mAttributeKey;
    }

    public String getValue() {
        return mAttributeValue;
    }

    public void setValue(String value) {
        mAttributeValue = value;
    }
}

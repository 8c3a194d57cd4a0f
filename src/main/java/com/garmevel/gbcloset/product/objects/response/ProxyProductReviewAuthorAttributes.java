/*
 * Gson model of one review author attribute with its key, label, type, control type, current value
 * and option list; only the key and value are exposed, and the value can be replaced after
 * parsing.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProxyProductReviewAuthorAttributes implements Serializable {

    /**
     * Static, so Gson never reads or writes these; they are the exact, case-sensitive key strings
     * UpsAuthorData looks up in its attribute map, so a server key in another case matches none of
     * them.
     */
    public static transient String KEY_MY_SIZE = "MY SIZE";
    public static transient String KEY_BUST = "BUST";
    public static transient String KEY_HIPS = "HIPS";
    public static transient String KEY_WAIST = "WAIST";
    public static transient String KEY_HEIGHT = "HEIGHT";
    public static transient String KEY_BODY_TYPE = "BODY TYPE";

    @SerializedName("key")
    private String mAttributeKey;

    @SerializedName("label")
    private String mAttributeLabel;

    @SerializedName("type")
    private String mAttributeType;

    @SerializedName("controlType")
    private String attributeControlType;

    @SerializedName("value")
    private String mAttributeValue;

    /**
     * Null, not empty, when the JSON has no options array.
     */
    @SerializedName("options")
    private ArrayList<ProxyProductReviewAuthorAttributeOptions> mAttributeOptions;

    public String getAttributeKey() {
        return mAttributeKey;
    }

    public String getValue() {
        return mAttributeValue;
    }

    public void setValue(String value) {
        this.mAttributeValue = value;
    }

}

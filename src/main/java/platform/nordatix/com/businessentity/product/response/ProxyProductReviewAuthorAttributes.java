/*
 * Gson model of one author attribute: key, type, label, current value, control type and its
 * options. Only the value has a setter. UpsAuthorData copies each attribute's key and value into a
 * map and looks them up with the KEY_ constants declared here.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProxyProductReviewAuthorAttributes implements Serializable {

    @SerializedName("key")
    private String mAttributeKey;

    @SerializedName("type")
    private String mAttributeType;

    @SerializedName("value")
    private String mAttributeValue;

    @SerializedName("label")
    private String mAttributeLabel;

    @SerializedName("options")
    private ArrayList<ProxyProductReviewAuthorAttributeOptions> mAttributeOptions;

    @SerializedName("controlType")
    private String attributeControlType;

    public String getAttributeKey() {
        return mAttributeKey;
    }

    public String getValue() {
        return mAttributeValue;
    }

    public void setValue(String value) {
        this.mAttributeValue = value;
    }

    /**
     * These statics are not final, so reassigning one changes what the UpsAuthorData getters look
     * up; Gson skips static and transient fields, so they never appear in JSON.
     */
    public static transient String KEY_MY_SIZE = "MY SIZE";
    public static transient String KEY_BUST = "BUST";
    public static transient String KEY_WAIST = "WAIST";
    public static transient String KEY_HIPS = "HIPS";
    public static transient String KEY_HEIGHT = "HEIGHT";
    public static transient String KEY_BODY_TYPE = "BODY TYPE";


}

/*
 * Gson model of one selectable key and value pair, where only the selected flag has a setter.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for an author attribute option received in a product review
 * response.
 */

public class ProxyProductReviewAuthorAttributeOptions implements Serializable {

    @SerializedName("key")
    private String mAttributeOptionKey;

    @SerializedName("value")
    private String mAttributeOptionValue;

    /**
     * Read from the JSON boolean selected; it stays false when that key is absent.
     */
    @SerializedName("selected")
    private boolean mAtrributeOptionState;

    public String getAttributeOptionValue() {
        return mAttributeOptionValue;
    }

    public String getAttributeOptionKey() {
        return mAttributeOptionKey;
    }

    public boolean isAtrributeOptionState() {
        return mAtrributeOptionState;
    }

    /**
     * The only mutable field, so the choice can be toggled while the key and value stay as parsed.
     */
    public void setAtrributeOptionState(boolean atrributeOptionState) {
        this.mAtrributeOptionState = atrributeOptionState;
    }
}

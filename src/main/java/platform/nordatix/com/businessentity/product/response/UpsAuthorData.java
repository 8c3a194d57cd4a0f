/*
 * Gson model of a reviewer's profile: a display name and a list of author attributes. After
 * parsing, a caller passes an attribute list to setAttributeKeyValue, which copies each key and
 * value into a transient map. The size, bust, hips, waist, height and body type getters then look
 * values up there using the KEY_ constants of ProxyProductReviewAuthorAttributes. They return null
 * when a key was never copied.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import platform.nordatix.com.businessentity.common.GBResponse;

public class UpsAuthorData extends GBResponse {

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("attributes")
    private ArrayList<ProxyProductReviewAuthorAttributes> mAttributes;

    /**
     * Transient, so Gson neither reads nor writes it; it is set only by setAttributeKeyValue.
     */
    private transient ArrayList<ProxyProductReviewAuthorAttributes> mProxyProductReviewAuthorAttributes;

    private transient HashMap<String, String> mAuthorAttributeKeyValues = new HashMap<>();

    public String getDisplayName() {
        return mDisplayName;
    }

    public ArrayList<ProxyProductReviewAuthorAttributes> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(ArrayList<ProxyProductReviewAuthorAttributes> mAttributes) {
        this.mAttributes = mAttributes;
    }

    /**
     * A null list throws NullPointerException. Keys must match exactly, so an attribute keyed "my
     * size" in lower case is not found by getMySize. A later duplicate key overwrites the earlier
     * value, and a second call adds to the map without clearing entries from the first.
     */
    public void setAttributeKeyValue(ArrayList<ProxyProductReviewAuthorAttributes> productReviewAuthorAttributes) {
        mProxyProductReviewAuthorAttributes = productReviewAuthorAttributes;
        for (int index = 0; index < mProxyProductReviewAuthorAttributes.size(); index++) {
            mAuthorAttributeKeyValues.put(
                    mProxyProductReviewAuthorAttributes.get(index).getAttributeKey(),
                    mProxyProductReviewAuthorAttributes.get(index).getValue()
            );
        }
    }

    public String getMySize() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_MY_SIZE);
    }

    public String getBust() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_BUST);
    }

    public String getHips() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_HIPS);
    }

    public String getWaist() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_WAIST);
    }

    public String getHeight() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_HEIGHT);
    }

    public String getBodyType() {
        return mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_BODY_TYPE);
    }
}

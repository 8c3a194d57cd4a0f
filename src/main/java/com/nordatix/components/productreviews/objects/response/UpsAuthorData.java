/*
 * Author profile response for reviews: Gson fills the display name and the attribute list, and
 * setAttributeKeyValue then builds a key-to-value map from a list so the measurement getters can
 * look values up by the constants in ProxyProductReviewAuthorAttributes. Parsing does not fill
 * that map, so the getters return null until setAttributeKeyValue runs, and for any key the list
 * does not contain.
 */
package com.nordatix.components.productreviews.objects.response;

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
     * Marked transient so Gson neither reads nor writes it; it is filled only by
     * setAttributeKeyValue.
     */
    private transient HashMap<String, String> mAuthorAttributeKeyValues = new HashMap<>();

    private transient ArrayList<ProxyProductReviewAuthorAttributes> mProxyProductReviewAuthorAttributes;

    public String getDisplayName() {
        return mDisplayName;
    }

    public ArrayList<ProxyProductReviewAuthorAttributes> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(ArrayList<ProxyProductReviewAuthorAttributes> proxyProductReviewAuthorAttributes) {
        this.mAttributes = proxyProductReviewAuthorAttributes;
    }

    /**
     * Adds each attribute's key and value to the map without clearing it first, so keys from
     * earlier calls remain and a key repeated in the list keeps its last value; the list must not
     * be null.
     */
    public void setAttributeKeyValue(ArrayList<ProxyProductReviewAuthorAttributes> proxyProductReviewAuthorAttributes) {
        mProxyProductReviewAuthorAttributes = proxyProductReviewAuthorAttributes;
        for(int index=0;index < mProxyProductReviewAuthorAttributes.size();index++){
            mAuthorAttributeKeyValues.put(mProxyProductReviewAuthorAttributes.get(index).getAttributeKey(),mProxyProductReviewAuthorAttributes.get(index).getValue());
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

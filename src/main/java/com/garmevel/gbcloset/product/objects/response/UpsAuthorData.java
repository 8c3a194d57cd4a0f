/*
 * Gson model of a review author's profile: a display name and a list of attributes, plus a
 * transient lookup map that turns those attributes into named measurements. setAttributeKeyValue
 * must run before any of the six measurement getters; until then each returns null.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class UpsAuthorData extends GBResponse {

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("attributes")
    private ArrayList<ProxyProductReviewAuthorAttributes> mAttributes;

    /**
     * Transient, so Gson neither reads nor writes these; they are filled only by
     * setAttributeKeyValue.
     */
    private transient ArrayList<ProxyProductReviewAuthorAttributes> mProxyProductReviewAuthorAttributes;

    private transient HashMap<String , String> mAuthorAttributeKeyValues = new HashMap<>();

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
     * Copies each attribute's key and value into the map; a later entry with the same key
     * overwrites an earlier one, entries from earlier calls are kept, and a null list throws
     * NullPointerException. Parsed attributes are not copied automatically, so a list such as the
     * one from getAttributes() has to be passed in.
     */
    public void setAttributeKeyValue(ArrayList<ProxyProductReviewAuthorAttributes> proxyProductReviewAuthorAttributes){
        this.mProxyProductReviewAuthorAttributes = proxyProductReviewAuthorAttributes;
        for(int i = 0; i < this.mProxyProductReviewAuthorAttributes.size(); i++){
            this.mAuthorAttributeKeyValues.put(mProxyProductReviewAuthorAttributes.get(i).getAttributeKey(), mProxyProductReviewAuthorAttributes.get(i).getValue());
        }
    }

    /**
     * Lookups are exact and case-sensitive: an attribute keyed "My Size" does not match
     * KEY_MY_SIZE, and any missing key gives null.
     */
    public String getMySize(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_MY_SIZE);
    }

    public String getBust(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_BUST);
    }

    public String getHips(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_HIPS);
    }

    public String getWaist(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_WAIST);
    }

    public String getHeight(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_HEIGHT);
    }

    public String getBodyType(){
        return this.mAuthorAttributeKeyValues.get(ProxyProductReviewAuthorAttributes.KEY_BODY_TYPE);
    }

}

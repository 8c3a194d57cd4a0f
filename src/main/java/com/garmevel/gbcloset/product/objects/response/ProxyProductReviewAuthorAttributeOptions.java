/*
 * One selectable option of a review author attribute, read by Gson as a key, a display value and a
 * selected flag.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProxyProductReviewAuthorAttributeOptions implements Serializable {

    @SerializedName("key")
    private String mAttributeOptionKey;

    @SerializedName("value")
    private String mAttributeOptionValue;

    /**
     * The only mutable field: the selected flag can be flipped after parsing through its setter,
     * and it is false when the JSON omits it.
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

    public void setAtrributeOptionState(boolean atrributeOptionState) {
        this.mAtrributeOptionState = atrributeOptionState;
    }

}

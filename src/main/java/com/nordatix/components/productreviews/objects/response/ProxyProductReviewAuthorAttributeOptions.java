/*
 * One selectable option of a review author attribute, mapped by Gson from the JSON keys key, value
 * and selected; only the selected flag has a setter, so key and value come from parsing alone.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProxyProductReviewAuthorAttributeOptions implements Serializable {

    @SerializedName("key")
    private String mAttributeOptionKey;

    @SerializedName("value")
    private String mAttributeOptionValue;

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
     * Lets the app change the option's selection after the JSON has been parsed.
     */
    public void setAtrributeOptionState(boolean status) {
        mAtrributeOptionState = status;
    }
}

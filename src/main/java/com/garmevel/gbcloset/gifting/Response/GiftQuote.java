/*
 * Read-only Gson model of a quote: the list of offered Choice plans, the user uuid, a creation
 * time and a signature, with every field except the list held as a string.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftQuote implements Serializable{
    /**
     * Null rather than empty when the JSON has no choices key.
     */
    @SerializedName("choices")
    private ArrayList<Choice> mChoices;
    @SerializedName("userUuid")
    private String mUserUuid;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("signature")
    private String mSignature;

    public ArrayList<Choice> getChoices() {
        return mChoices;
    }

    public String getUserUuid() {
        return mUserUuid;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getSignature() {
        return mSignature;
    }
}

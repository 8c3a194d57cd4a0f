/*
 * Request body holding a zip code and a uuid, which Gson serialises under the JSON names "zipcode"
 * and "uuid".
 */
package com.garmevel.gbcloset.gifting.givegift;

import com.google.gson.annotations.SerializedName;

public class GiveGiftQuoteRequest {

    @SerializedName(value = "zipcode")
    private String mZipCode;

    @SerializedName(value = "uuid")
    private String mUuid;

    public void setZipCode(String mZipCode) {
        this.mZipCode = mZipCode;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}

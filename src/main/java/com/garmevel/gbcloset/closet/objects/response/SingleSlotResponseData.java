/*
 * Adds a Gson-mapped "quote" object to the shared ResponseObject fields; if the key is missing,
 * getQuote() returns null.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.network.ResponseObject;

public class SingleSlotResponseData extends ResponseObject {
    
    @SerializedName("quote")
    private SlotChoiceQuote mQuote;
    
    public SlotChoiceQuote getQuote() {
        return mQuote;
    }

}

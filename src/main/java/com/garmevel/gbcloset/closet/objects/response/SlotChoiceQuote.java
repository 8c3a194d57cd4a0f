/*
 * Holds a single "choices" object that Gson reads from the quote JSON; if the key is absent, the
 * getter returns null.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SlotChoiceQuote implements Serializable {
    
    @SerializedName("choices")
    private Choices mSlotPurchaseChoices;

    public Choices getSlotPurchaseChoices() {
        return mSlotPurchaseChoices;
    }

}

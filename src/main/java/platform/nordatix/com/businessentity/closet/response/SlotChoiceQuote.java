package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * Contains the slot purchase choices of a quote.
 */
public class SlotChoiceQuote implements Serializable {

    /**
     * The JSON key is "choices", even though the field and getter say slot purchase choices.
     */
    @SerializedName("choices")
    private Choices mSlotPurchaseChoices;

    public Choices getSlotPurchaseChoices() {

        return mSlotPurchaseChoices;
    }
}

/*
 * Request body for buying a slot: the offered choices, the quote they came with, the chosen
 * option, the points to redeem and a payment method id, each bound to a JSON key by
 * @SerializedName. All five are plain properties set and read through accessors, with no
 * validation. Equality and toString cover only three of them.
 */
package com.garmevel.gbcloset.closet.objects;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.closet.objects.response.Choices;
import com.garmevel.gbcloset.closet.objects.response.SlotUpgradeQuote;

import java.util.List;

public class SlotPurchaseRequest {

    @SerializedName("choices")
    private List<Choices> mSlotPurchaseChoices;

    @SerializedName("quote")
    private SlotUpgradeQuote mQuote;

    @SerializedName("selectedChoice")
    private String mSelectedChoice;

    /**
     * Points are held as a string, so any numeric parsing or range check happens outside this
     * class.
     */
    @SerializedName("pointsToRedeem")
    private String mPointsToRedeem;

    @SerializedName("paymentMethodId")
    private String mpaymentMethodId;

    public List<Choices> getSlotPurchaseChoices() {
        return mSlotPurchaseChoices;
    }

    public void setSlotPurchaseChoices(List<Choices> mSlotPurchaseChoices) {
        this.mSlotPurchaseChoices = mSlotPurchaseChoices;
    }

    public SlotUpgradeQuote getQuote() {
        return mQuote;
    }

    public void setQuote(SlotUpgradeQuote mQuote) {
        this.mQuote = mQuote;
    }

    public String getSelectedChoice() {
        return mSelectedChoice;
    }

    public void setSelectedChoice(String mSelectedChoice) {
        this.mSelectedChoice = mSelectedChoice;
    }

    public String getPointsToRedeem() {
        return mPointsToRedeem;
    }

    public void setPointsToRedeem(String mPointsToRedeem) {
        this.mPointsToRedeem = mPointsToRedeem;
    }

    /**
     * The accessor names spell ID in capitals while the JSON key stays paymentMethodId.
     */
    public String getPaymentMethodID() {
        return mpaymentMethodId;
    }

    public void setPaymentMethodID(String paymentMethodId) {
        this.mpaymentMethodId = paymentMethodId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() means an instance of a subclass never equals a SlotPurchaseRequest.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SlotPurchaseRequest request = (SlotPurchaseRequest) o;

        // Only quote, selected choice and points are compared; two requests that differ just in
        // choices or payment method are equal and hash the same. Quote equality rests on
        // SlotUpgradeQuote's own equals.
        if (mQuote != null ? !mQuote.equals(request.mQuote) : request.mQuote != null) {
            return false;
        }
        if (mSelectedChoice != null ? !mSelectedChoice.equals(request.mSelectedChoice) : request.mSelectedChoice != null) {
            return false;
        }
        return mPointsToRedeem != null ? mPointsToRedeem.equals(request.mPointsToRedeem) : request.mPointsToRedeem == null;

    }

    @Override
    public int hashCode() {
        int result = (mQuote != null ? mQuote.hashCode() : 0);
        result = 31 * result + (mSelectedChoice != null ? mSelectedChoice.hashCode() : 0);
        result = 31 * result + (mPointsToRedeem != null ? mPointsToRedeem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the same three fields that equality uses; choices and payment method id do not
        // appear.
        return "SlotPurchaseRequest{" + "mQuote=" + mQuote + ", mSelectedChoice='" + mSelectedChoice + '\'' + ", mPointsToRedeem='" + mPointsToRedeem
                        + '\'' + '}';
    }

}

/*
 * Request body for buying a slot, filled through setters. Its Gson SerializedName annotations fix
 * the JSON keys quote, choices, selectedChoice and pointsToRedeem. It carries the upgrade quote,
 * the offered choices, the picked choice, and the points to redeem as a string. Equality, hashing
 * and toString cover the quote, the selected choice and the points, but leave the choices list
 * out.
 */
package platform.nordatix.com.businessentity.closet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import platform.nordatix.com.businessentity.closet.response.Choices;
import platform.nordatix.com.businessentity.closet.response.SlotUpgradeQuote;

/*
* This is a request payload for the slot purchase
* */
public class SlotPurchaseRequest {

    @SerializedName("quote")
    private SlotUpgradeQuote mQuote;

    @SerializedName("choices")
    private List<Choices> mSlotPurchaseChoices;

    @SerializedName("selectedChoice")
    private String mSelectedChoice;

    @SerializedName("pointsToRedeem")
    private String mPointsToRedeem;

    public List<Choices> getSlotPurchaseChoices() {
        return mSlotPurchaseChoices;
    }

    public void setSlotPurchaseChoices(List<Choices> slotPurchaseChoices) {
        this.mSlotPurchaseChoices = slotPurchaseChoices;
    }

    public SlotUpgradeQuote getQuote() {
        return mQuote;
    }

    public void setQuote(SlotUpgradeQuote quote) {
        this.mQuote = quote;
    }

    public String getSelectedChoice() {
        return mSelectedChoice;
    }

    public void setSelectedChoice(String selectedChoice) {
        this.mSelectedChoice = selectedChoice;
    }

    public String getPointsToRedeem() {
        return mPointsToRedeem;
    }

    /**
     * The value is stored as given, with no numeric check, so any text, an empty string or null
     * passes straight into the payload.
     */
    public void setPointsToRedeem(String pointToRedeem) {
        this.mPointsToRedeem = pointToRedeem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain SlotPurchaseRequest.
        if (o == null || getClass() != o.getClass()) return false;

        SlotPurchaseRequest that = (SlotPurchaseRequest) o;

        // mSlotPurchaseChoices is never compared, so two requests that differ only in their
        // choices list are equal and share a hash code.
        if (mQuote != null ? !mQuote.equals(that.mQuote) : that.mQuote != null) return false;
        if (mSelectedChoice != null ? !mSelectedChoice.equals(that.mSelectedChoice) : that.mSelectedChoice != null)
            return false;
        return mPointsToRedeem != null ? mPointsToRedeem.equals(that.mPointsToRedeem) : that.mPointsToRedeem == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the multiplier 31. With every field null
        // the result is 0; with only mPointsToRedeem set to "10" it is "10".hashCode(), which is
        // 49*31+48 = 1567.
        int result = mQuote != null ? mQuote.hashCode() : 0;
        result = 31 * result + (mSelectedChoice != null ? mSelectedChoice.hashCode() : 0);
        result = 31 * result + (mPointsToRedeem != null ? mPointsToRedeem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SlotPurchaseRequest{" +
                "mQuote=" + mQuote +
                ", mSelectedChoice='" + mSelectedChoice + '\'' +
                ", mPointsToRedeem='" + mPointsToRedeem + '\'' +
                '}';
    }
}

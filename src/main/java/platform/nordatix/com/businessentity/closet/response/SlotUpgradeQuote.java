/*
 * Holds a slot upgrade quote parsed from JSON: a list of choices plus the user id, creation time
 * and signature strings. It has no setters, so its state comes only from deserialization, and its
 * equals, hashCode and toString all cover the same four fields.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a quote also serializes the choices list, so the list and its elements
 * must be Serializable for that to succeed.
 */
public class SlotUpgradeQuote implements Serializable {
    @SerializedName("choices")
    private List<Choices> mSlotPurchaseChoices;

    @SerializedName("userUuid")
    private String mUserUuid;

    @SerializedName("createdAt")
    private String mCreatedAt;

    @SerializedName("signature")
    private String mSignature;

    public List<Choices> getChoices() {
        return mSlotPurchaseChoices;
    }

    public String getUserUuid() {
        return mUserUuid;
    }

    public String createdAt() {
        return mCreatedAt;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // SlotUpgradeQuote, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        SlotUpgradeQuote that = (SlotUpgradeQuote) o;

        // Each check is null-safe: two nulls match, one null fails; the choices list matches only
        // with equal elements in the same order.
        if (mSlotPurchaseChoices != null ? !mSlotPurchaseChoices.equals(that.mSlotPurchaseChoices) : that.mSlotPurchaseChoices != null)
            return false;
        if (mUserUuid != null ? !mUserUuid.equals(that.mUserUuid) : that.mUserUuid != null)
            return false;
        if (mCreatedAt != null ? !mCreatedAt.equals(that.mCreatedAt) : that.mCreatedAt != null)
            return false;
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;

    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with multiplier 31, so equal quotes hash equally; all
        // four null gives 0.
        int result = mSlotPurchaseChoices != null ? mSlotPurchaseChoices.hashCode() : 0;
        result = 31 * result + (mUserUuid != null ? mUserUuid.hashCode() : 0);
        result = 31 * result + (mCreatedAt != null ? mCreatedAt.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SlotUpgradeQuote{" +
                "mSlotPurchaseChoices=" + mSlotPurchaseChoices +
                ", mUserUuid='" + mUserUuid + '\'' +
                ", mCreatedAt='" + mCreatedAt + '\'' +
                ", mSignature='" + mSignature + '\'' +
                '}';
    }
}

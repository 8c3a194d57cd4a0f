/*
 * Gson fills a signed upgrade quote: a list of Choices plus the user UUID, creation time and
 * signature strings, all read-only through getters. equals, hashCode and toString each cover all
 * four fields, so two quotes with matching fields compare equal and hash alike. Equality of the
 * choices list rests on List.equals and thus on Choices.equals.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Modeling the choices response.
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

    /**
     * Get choices.
     *
     * @return choices
     */
    public List<Choices> getChoices() {
        return mSlotPurchaseChoices;
    }

    /**
     * Get user UUID.
     *
     * @return user UUID
     */
    public String getUserUuid() {
        return mUserUuid;
    }

    /**
     * Get created at.
     *
     * @return created at
     */
    public String createdAt() {
        return mCreatedAt;
    }

    /**
     * Get signature.
     *
     * @return signature
     */
    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-cut: the same instance is equal without comparing any fields.
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // base-class instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SlotUpgradeQuote that = (SlotUpgradeQuote) o;

        // Each field test is null-safe: two nulls match, while one null against a value does not.
        // The first difference found returns false.
        if (mSlotPurchaseChoices != null ? !mSlotPurchaseChoices.equals(that.mSlotPurchaseChoices) : that.mSlotPurchaseChoices != null) {
            return false;
        }
        if (mUserUuid != null ? !mUserUuid.equals(that.mUserUuid) : that.mUserUuid != null) {
            return false;
        }
        if (mCreatedAt != null ? !mCreatedAt.equals(that.mCreatedAt) : that.mCreatedAt != null) {
            return false;
        }
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;

    }

    @Override
    public int hashCode() {
        // Fields are folded in with multiplier 31 in the order choices, UUID, created time,
        // signature, with null counting as 0. For example, with only mUserUuid set to hash h, the
        // result is ((0*31+h)*31+0)*31+0 = 961h, wrapping on int overflow.
        int result = mSlotPurchaseChoices != null ? mSlotPurchaseChoices.hashCode() : 0;
        result = 31 * result + (mUserUuid != null ? mUserUuid.hashCode() : 0);
        result = 31 * result + (mCreatedAt != null ? mCreatedAt.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all four fields, including the signature in full, and quotes the three string
        // fields.
        return "SlotUpgradeQuote{"
                + "mSlotPurchaseChoices=" + mSlotPurchaseChoices
                + ", mUserUuid='" + mUserUuid + '\''
                + ", mCreatedAt='" + mCreatedAt + '\''
                + ", mSignature='" + mSignature + '\''
                + '}';
    }
}

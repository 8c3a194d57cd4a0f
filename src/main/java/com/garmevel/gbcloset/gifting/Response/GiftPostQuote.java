/*
 * Outbound Gson model for a chosen gift: giftee and gifter details, payment gateway and nonce, a
 * uuid, and the selected plan together with its choice index. It exposes only setters, so callers
 * fill each field before it is serialized, and object fields that are never set stay null.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftPostQuote implements Serializable {

    @SerializedName("giftee")
    private GiftWisherInfo mGiftee;
    @SerializedName("gifter")
    private GiftWisherInfo mGifter;
    @SerializedName("paymentGateway")
    private String mpaymentGateway;
    @SerializedName("paymentNonce")
    private String mpaymentNonce;
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("selectedGiftPlan")
    private Choice mSelectedGiftPlan;
    /**
     * Index of the selected plan, stored alongside the plan object itself.
     */
    @SerializedName("selectedChoice")
    private int mSelectedChoice;

    public void setSelectedGiftPlan(Choice mSelectedGiftPlan) {
        this.mSelectedGiftPlan = mSelectedGiftPlan;
    }

    public void setSelectedChoice(int mSelectedChoice) {
        this.mSelectedChoice = mSelectedChoice;
    }

    public void setGiftee(GiftWisherInfo mGiftee) {
        this.mGiftee = mGiftee;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public void setGifter(GiftWisherInfo mGifter) {
        this.mGifter = mGifter;
    }


    public void setPaymentNonce(String mpaymentNonce) {
        this.mpaymentNonce = mpaymentNonce;
    }


    public void setPaymentGateway(String mpaymentGateway) {
        this.mpaymentGateway = mpaymentGateway;
    }
}

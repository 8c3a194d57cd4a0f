/*
 * Write-only Gson model for one person in a gift, holding a name, an email and a notify date
 * string; GiftPostQuote uses it for both giftee and gifter.
 */
package com.garmevel.gbcloset.gifting.Response;

import com.google.gson.annotations.SerializedName;

public  class GiftWisherInfo {

    @SerializedName("name")
    private String mGiftWisherName;
    @SerializedName("email")
    private String mGiftWisherEmail;
    @SerializedName("notifyDate")
    private String mNotifiedDate;

    public void setGiftWisherName(String mGiftWisherName) {
        this.mGiftWisherName = mGiftWisherName;
    }

    public void setGiftWisherEmail(String mGiftWisherEmail) {
        this.mGiftWisherEmail = mGiftWisherEmail;
    }

    public void setNotifiedDate(String mNotifiedDate) {
        this.mNotifiedDate = mNotifiedDate;
    }
}

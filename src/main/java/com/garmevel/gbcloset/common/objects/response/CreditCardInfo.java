/*
 * Carries the card summary of a subscription response: the last four digits, the card type and the
 * source, each read straight from JSON with no checks.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCardInfo implements Serializable{

    @SerializedName("last4Digits")
    private String last4Digits;

    @SerializedName("source")
    private String source;

    @SerializedName("cardType")
    private String cardType;

    public String getLast4Digits() {
        return last4Digits;
    }

    public String getCardType() {
        return cardType;
    }

    public String getSource() {
        return source;
    }
}

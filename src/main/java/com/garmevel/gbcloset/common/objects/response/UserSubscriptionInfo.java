/*
 * Holds the credit card summary of a subscription response, which is null when the "creditCard"
 * key is absent.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSubscriptionInfo implements Serializable {
    @SerializedName("creditCard")
    private CreditCardInfo creditCardInfo;

    public CreditCardInfo getCreditCardInfo() {
        return creditCardInfo;
    }
}

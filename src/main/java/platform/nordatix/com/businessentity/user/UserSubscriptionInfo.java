/*
 * Serializable Gson model wrapping the "creditCard" object as a CreditCardInfo, itself
 * Serializable, exposed through a single getter.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSubscriptionInfo implements Serializable{
    @SerializedName("creditCard")
    private CreditCardInfo creditCardInfo;

    public CreditCardInfo getCreditCardInfo() {
        return creditCardInfo;
    }
}

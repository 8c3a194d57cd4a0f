/*
 * Read-only Gson model for a card's last four digits, card type and source; each field is filled
 * from its same-named JSON key and exposed only through a getter.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCardInfo implements Serializable
{
    @SerializedName("last4Digits")
    private String last4Digits;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("source")
    private String source;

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

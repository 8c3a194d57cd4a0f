/*
 * Response wrapper that adds a SlotUpgradeQuote read from the "quote" key to what GBResponse
 * carries; the quote is null when that key is absent.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class SlotUpgradeQuoteResponse extends GBResponse {
    @SerializedName("quote")
    private SlotUpgradeQuote mQuote;

    public SlotUpgradeQuote getQuote() {
        return mQuote;
    }

    public void setmQuote(SlotUpgradeQuote mQuote) {
        this.mQuote = mQuote;
    }
}

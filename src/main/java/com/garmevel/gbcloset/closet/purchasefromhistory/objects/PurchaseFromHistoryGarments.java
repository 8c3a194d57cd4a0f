/*
 * Gson response model for the purchase-from-history screen that holds the returned garments,
 * optional no-garment message lines and an appData flag. Callers read the garment list directly
 * and ask whether the feature is enabled through the string flag. When there is nothing to show,
 * they get the message lines joined into one text block.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory.objects;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.util.ArrayList;

/**
 * POJO.
 *
 */
public class PurchaseFromHistoryGarments extends GBResponse {

    @SerializedName("purchaseList")
    private ArrayList<ReturnedFavoriteGarment> mPurchaseList;

    public ArrayList<ReturnedFavoriteGarment> getReturnedFavoriteGarments() {
        return this.mPurchaseList;
    }

    @SerializedName("messages")
    private Message mNoGarmentToShowMessages;


    /**
     * Set Message object. When Purchase from history size is 0.
     *
     */
    private class Message {
        @SerializedName("noGarment")
        String[] mNoGarment;

        public String[] getNoGarmentMessages() {
            return this.mNoGarment;
        }
    }


    private static class AppData {
        @SerializedName("showPFHGarments")
        public String showPFHGarments;
    }

    @SerializedName("appData")
    private AppData mAppData;

    /**
     * Only the exact string "true", in any letter case, enables the feature; a missing appData
     * block or any other value gives false.
     */
    public boolean isUserAllowedToPurchaseReturnedFavoriteGarments() {
        if (mAppData != null && "true".equalsIgnoreCase(mAppData.showPFHGarments)) {
            return true;
        }
        return false;
    }

    public String getNoGarmentToShowMessage() {
        if (this.mNoGarmentToShowMessages == null || this.mNoGarmentToShowMessages.getNoGarmentMessages() == null) {
            return null;
        }
        // Each line is followed by a newline, so ["a","b"] gives "a\nb\n"; an empty array gives an
        // empty string rather than null.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < this.mNoGarmentToShowMessages.getNoGarmentMessages().length; index++) {
            builder.append(this.mNoGarmentToShowMessages.getNoGarmentMessages()[index]).append('\n');
        }

        return builder.toString();
    }
}

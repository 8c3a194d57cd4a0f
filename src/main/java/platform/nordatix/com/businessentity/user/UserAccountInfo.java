/*
 * Gson response model carrying only the "subscriptionInfo" object as a UserSubscriptionInfo, which
 * stays null when that key is absent.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class UserAccountInfo extends GBResponse {
    @SerializedName("subscriptionInfo")
    private UserSubscriptionInfo userSubscriptionInfo;

    public UserSubscriptionInfo getUserSubscriptionInfo() {
        return userSubscriptionInfo;
    }
}

/*
 * Holds the customer UUID and the fixed app cluster that accompany a batch of events. toString
 * writes those two values as a JSON object by string concatenation instead of through Gson.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request;

import com.google.gson.annotations.SerializedName;

import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventConstants;

public class GBEventContext {


    @SerializedName("customerUUID")
    private String mCustomerUuid;

    @SerializedName("cluster")
    private String mCluster;

    public GBEventContext(String customerUuid) {
        mCustomerUuid = customerUuid;
        mCluster = GBEventConstants.APP_CLUSTER;
    }


    @Override
    public String toString() {

        // Produces, e.g., {"customerUUID":"abc","cluster":"app.android"}; a null uuid becomes the
        // quoted word null.
        return "{\"customerUUID\":" + "\"" + mCustomerUuid + "\",\"cluster\":" + "\"" + mCluster + "\"" + "}";
    }
}

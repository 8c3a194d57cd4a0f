/*
 * Holds the customer and analytics session identifiers sent with a batch of events. cluster is
 * always set to GBEventConstants.APP_CLUSTER. toString builds the JSON text by string
 * concatenation instead of Gson.
 */
package com.garmevel.gbcloset.events.objects.request;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.events.objects.GBEventConstants;

public class GBEventContext {

    @SerializedName("customerUUID")
    private String mCustomerUuid;

    @SerializedName("cluster")
    private final String mCluster;

    @SerializedName("gaClientId")
    private String mGaClientId;

    @SerializedName("gaSessionId")
    private String mGaSessionId;

    public GBEventContext(String customerId, String gaClientId, String gaSessionId) {
        this.mCluster = GBEventConstants.APP_CLUSTER;
        this.mCustomerUuid = customerId;
        this.mGaClientId = gaClientId;
        this.mGaSessionId = gaSessionId;
    }

    @Override
    public String toString() {
        // The keys mirror the SerializedName annotations, and a null id is written as the quoted
        // text "null".
        return "{\"customerUUID\":\"" + mCustomerUuid + "\",\"cluster\":\"" + mCluster + "\",\"gaClientId\":\"" + mGaClientId + "\",\"gaSessionId\":\""
                        + mGaSessionId + "\"}";
    }

}

/*
 * Plain holder of two int codes and an org.json JSONObject body; other code sets the public fields
 * directly, and the getters return them unchanged.
 */
package com.garmevel.gbcloset.closet.objects.response;

import org.json.JSONObject;

/**
 * POJO class for Update Order response.
 */
public class UpdateOrderResponse {

    public int statusCode;
    public int status;
    public JSONObject responseText;

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getResponseText() {
        return responseText;
    }

}

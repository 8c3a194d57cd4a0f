/*
 * Gson maps a verify-token reply onto this holder through the status and token JSON keys. It has
 * getters only, so its values come from deserialisation.
 */
package com.garmevel.gbcloset.common.network;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

/**
 * VerifyToken response wrapper
 */
public class VerifyTokenResponse {

    @SerializedName("status")
    private Status status;

    @SerializedName("token")
    private String token;

    /**
     * 
     * @return status
     */
    public Status getStatus() {
        return this.status;
    }

    /**
     * 
     * @return token
     */
    public String getToken() {
        return this.token;
    }

}

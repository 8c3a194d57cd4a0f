package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "status" object of every server reply: code 0 is success, any other code is an app-level
 * error whose text is in message.
 */
public class Status implements Serializable {

    @SerializedName("code")
    private int statusCode;

    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

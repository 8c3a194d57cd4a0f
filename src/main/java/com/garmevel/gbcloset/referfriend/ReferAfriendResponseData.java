/*
 * Gson model for the invite response: only a status with a numeric code and a message, where
 * ReferAFriendFragment treats code 0 as success.
 */
package com.garmevel.gbcloset.referfriend;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferAfriendResponseData implements Serializable {

    @SerializedName("status")
    public Status status;


    public static class Status  implements Serializable{

        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

    }
}

/*
 * Gson model of the reply that holds a prepared account's email and password under "userInfo";
 * Gson fills the fields through their SerializedName keys, and code only reads them through
 * getters.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the test-user service: the credentials of the account it prepared.
 */
public class PreconditionAccountResponse {

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {

        @SerializedName("email")
        private String email;

        @SerializedName("password")
        private String password;

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }
}

package com.nordatix.components.productreviews;

import com.google.gson.annotations.SerializedName;

import platform.caastle.com.caastleinfa.utils.GBObjectMapper;

public class LoginApiObjects {

    /**
     * The Redirected URL.
     */
    @SerializedName("redirectUrl")
    private String redirectedUrl;

    /**
     * The New account created.
     */
    @SerializedName("newAccountCreated")
    private boolean mNewAccountCreated;

    /**
     * The status.
     */
    @SerializedName("status")
    public ResponseStatus status;

    /**
     * The short error code.
     */
    @SerializedName("shortErrorCode")
    public String shortErrorCode;

    /**
     * The api access token.
     */
    @SerializedName("apiAccessToken")
    public String apiAccessToken;

    /**
     * The api access token expiry.
     */
    @SerializedName("accessTokenExpire")
    public String accessTokenExpire;

    /**
     * The user uuid.
     */
    @SerializedName("userUuid")
    public String userUuid;

    /**
     * The pluck cookie name.
     */
    @SerializedName("pluckCookieName")
    public String pluckCookieName;

    /**
     * The pluck cookie value.
     */
    @SerializedName("pluckCookieValue")
    public String pluckCookieValue;

    /**
     * The persistent cookie expiry.
     */
    @SerializedName("persistentCookieExpire")
    public String persistentCookieExpire;

    /**
     * JSON key "persistentCookieValue". Read by MainActivity1 into the user config after a login.
     */
    @SerializedName("persistentCookieValue")
    public String persistentCookieValue;

    /**
     * JSON key "persistentCookieName".
     */
    @SerializedName("persistentCookieName")
    public String persistentCookieName;

    /**
     * Comes from the JSON key "redirectUrl". There is no setter, so only deserialization fills it.
     */
    public String getRedirectedUrl() {
        return redirectedUrl;
    }

    /**
     * False when the response has no "newAccountCreated" key. There is no setter.
     */
    public boolean getNewAccountCreated() { return mNewAccountCreated; }

    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    /**
     * Gets the short error code.
     *
     * @return the short error code
     */
    public String getShortErrorCode() {
        return shortErrorCode;
    }

    public void setShortErrorCode(String shortErrorCode) {
        this.shortErrorCode = shortErrorCode;
    }
    /**
     * Gets api access token.
     *
     * @return the api access token
     */
    public String getApiAccessToken() {
        return apiAccessToken;
    }

    public void setApiAccessToken(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

    /**
     * Gets api access token expiry.
     *
     * @return the api access token expiry
     */
    public String getApiAccessTokenExpiry() {
        // Getter for accessTokenExpire under a different name. It returns the raw string,
        // unparsed.
        return accessTokenExpire;
    }
    /**
     * Gets userUUID
     *
     * @return UserUUID
     */
    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }



    /**
     * @return the pluckCookieName
     */
    public String getPluckCookieName() {
        return pluckCookieName;
    }

    /**
     * @param pluckCookieName the pluckCookieName to set
     */
    public void setPluckCookieName(String pluckCookieName) {
        this.pluckCookieName = pluckCookieName;
    }

    /**
     * @return the pluckCookieValue
     */
    public String getPluckCookieValue() {
        return pluckCookieValue;
    }

    /**
     * @param pluckCookieValue the pluckCookieValue to set
     */
    public void setPluckCookieValue(String pluckCookieValue) {
        this.pluckCookieValue = pluckCookieValue;
    }

    /**
     * Gets the persistent cookie expiry.
     *
     * @return the persistent cookie expiry
     */
    public String getPersistentCookieExpire() {
        // Raw string as received. MainActivity1 stores it as the cookie expiry.
        return persistentCookieExpire;
    }

    /**
     * Sets the persistent cookie expiry.
     *
     * @param persistentCookieExpire the persistent cookie expiry
     */
    public void setPersistentCookieExpire(String persistentCookieExpire) {
        this.persistentCookieExpire = persistentCookieExpire;
    }

    /**
     * Gets the persistent cookie value.
     *
     * @return the persistent cookie value
     */
    public String getPersistentCookieValue() {
        return persistentCookieValue;
    }


    /**
     * Sets the value.
     *
     * @param persistentCookieValue the new value
     */
    public void setPersistentCookieValue(String persistentCookieValue) {
        this.persistentCookieValue = persistentCookieValue;
    }

    public String getPersistentCookieName() {
        return persistentCookieName;
    }

    public void setPersistentCookieName(String persistentCookieName) {
        this.persistentCookieName = persistentCookieName;
    }

    @Override
    public String toString() {
        // Whole object serialized as JSON, every field included.
        return GBObjectMapper.toJson(this);
    }
}

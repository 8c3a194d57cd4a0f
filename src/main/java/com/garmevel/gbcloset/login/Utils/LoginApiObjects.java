/*
 * Gson model of a login API response: status, access token and its expiry, user UUID, two cookie
 * name/value pairs with a persistent-cookie expiry, an error code, a redirect URL, lock info and
 * two flags. @SerializedName binds each field to its JSON key, so Java names can differ from keys.
 * LoginRequestManager.post parses a reply into this type, and when status.code is 0 it stores the
 * UUID, token, expiry and cookie fields in preferences.
 */
package com.garmevel.gbcloset.login.Utils;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.utils.GBUtils;
import platform.nordatix.com.businessentity.login.Status;

public class LoginApiObjects {

    @SerializedName("status")
    public Status status;

    @SerializedName("apiAccessToken")
    public String apiAccessToken;

    @SerializedName("userUuid")
    public String userUuid;

    /**
     * getApiAccessTokenExpiry returns this field, and there is no setter for it.
     */
    @SerializedName("accessTokenExpire")
    public String accessTokenExpire;

    @SerializedName("pluckCookieName")
    public String pluckCookieName;

    @SerializedName("pluckCookieValue")
    public String pluckCookieValue;

    @SerializedName("persistentCookieName")
    public String persistentCookieName;

    @SerializedName("persistentCookieValue")
    public String persistentCookieValue;

    @SerializedName("persistentCookieExpire")
    public String persistentCookieExpire;

    @SerializedName("shortErrorCode")
    public String shortErrorCode;

    /**
     * Read from the JSON key redirectUrl. There is no setter, so only Gson fills it.
     */
    @SerializedName("redirectUrl")
    private String redirectedUrl;

    @SerializedName("accountLockInfo")
    private AccountLockInfo accountLockInfo;

    /**
     * Read from newAccountCreated. It is false when the key is absent, and only a getter exposes
     * it.
     */
    @SerializedName("newAccountCreated")
    private boolean mNewAccountCreated;

    /**
     * Also false when the key is absent.
     */
    @SerializedName("accountLockStateChange")
    private boolean accountLockStateChange;

    public String getRedirectedUrl() {
        return redirectedUrl;
    }

    public boolean getNewAccountCreated() {
        return mNewAccountCreated;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getShortErrorCode() {
        return shortErrorCode;
    }

    public void setShortErrorCode(String shortErrorCode) {
        this.shortErrorCode = shortErrorCode;
    }

    public String getApiAccessToken() {
        return apiAccessToken;
    }

    public void setApiAccessToken(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

    public String getApiAccessTokenExpiry() {
        return accessTokenExpire;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getPluckCookieName() {
        return pluckCookieName;
    }

    public void setPluckCookieName(String pluckCookieName) {
        this.pluckCookieName = pluckCookieName;
    }

    public String getPluckCookieValue() {
        return pluckCookieValue;
    }

    public void setPluckCookieValue(String pluckCookieValue) {
        this.pluckCookieValue = pluckCookieValue;
    }

    public String getPersistentCookieExpire() {
        return persistentCookieExpire;
    }

    public void setPersistentCookieExpire(String persistentCookieExpire) {
        this.persistentCookieExpire = persistentCookieExpire;
    }

    public String getPersistentCookieValue() {
        return persistentCookieValue;
    }

    public void setPersistentCookieValue(String persistentCookieValue) {
        this.persistentCookieValue = persistentCookieValue;
    }

    public String getPersistentCookieName() {
        return persistentCookieName;
    }

    public void setPersistentCookieName(String persistentCookieName) {
        this.persistentCookieName = persistentCookieName;
    }

    public boolean isAccountLockStateChange() {
        return accountLockStateChange;
    }

    public void setAccountLockStateChange(boolean accountLockStateChange) {
        this.accountLockStateChange = accountLockStateChange;
    }

    public AccountLockInfo getAccountLockInfo() {
        return accountLockInfo;
    }

    public void setAccountLockInfo(AccountLockInfo accountLockInfo) {
        this.accountLockInfo = accountLockInfo;
    }

    /**
     * Renders the whole object as JSON through GBUtils, including token and cookie values.
     */
    @Override
    public String toString() {
        return GBUtils.getJSONString(this);
    }

}

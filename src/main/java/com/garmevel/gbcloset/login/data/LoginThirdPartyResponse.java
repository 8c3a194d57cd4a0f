/*
 * Holds the result of a third-party login as ten mutable fields, each with a plain getter and
 * setter. No method validates, converts or combines values, so each field stays null until
 * something calls its setter.
 */
package com.garmevel.gbcloset.login.data;

import platform.nordatix.com.businessentity.login.Status;

/**
 * This is the Response for Login Third Party
 * 
 */
public class LoginThirdPartyResponse {

    /**
     * Status type comes from the platform login entity package, not from this app's own classes.
     */
    private Status status;
    private String redirectUrl;
    /**
     * Kept as raw text, so callers compare it as a string rather than against a fixed set of
     * values.
     */
    private String shortErrorCode;
    private String apiAccessToken;
    private String userUuid;
    /**
     * Cookie name and value are stored as two separate strings, so a caller must set and read both
     * to rebuild one cookie.
     */
    private String pluckCookieName;
    private String pluckCookieValue;
    /**
     * Name, value and expiry of the persistent cookie are kept apart.
     */
    private String persistentCookieValue;
    private String persistentCookieName;
    /**
     * Stored as a string and never parsed here, so any date or number format is left to whoever
     * reads it.
     */
    private String persistentCookieExpire;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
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

    public String getPersistentCookieExpire() {
        return persistentCookieExpire;
    }

    public void setPersistentCookieExpire(String persistentCookieExpire) {
        this.persistentCookieExpire = persistentCookieExpire;
    }
}

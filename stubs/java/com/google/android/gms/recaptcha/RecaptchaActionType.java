// Stand-in for Google Play services reCAPTCHA's action type ("login", "other", ...).
package com.google.android.gms.recaptcha;

public class RecaptchaActionType {

    private final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

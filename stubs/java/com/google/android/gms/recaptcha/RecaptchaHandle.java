// Stand-in for Google Play services reCAPTCHA's handle: the result of init for a site key.
package com.google.android.gms.recaptcha;

public class RecaptchaHandle {

    private final String siteKey;

    RecaptchaHandle(String siteKey) {
        this.siteKey = siteKey;
    }
}

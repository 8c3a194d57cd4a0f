// Stand-in for Google Play services reCAPTCHA's result: the token for one execute call.
package com.google.android.gms.recaptcha;

public class RecaptchaResultData {

    private final String tokenResult;

    RecaptchaResultData(String tokenResult) {
        this.tokenResult = tokenResult;
    }

    public String getTokenResult() {
        return tokenResult;
    }
}

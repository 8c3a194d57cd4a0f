// Stand-in for Google Play services reCAPTCHA's action: what the user is doing.
package com.google.android.gms.recaptcha;

public class RecaptchaAction {

    private final RecaptchaActionType actionType;

    public RecaptchaAction(RecaptchaActionType actionType) {
        this.actionType = actionType;
    }

    public RecaptchaActionType getActionType() {
        return actionType;
    }
}

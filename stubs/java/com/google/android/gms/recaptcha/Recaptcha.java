// Stand-in for Google Play services reCAPTCHA (com.google.android.gms.recaptcha.Recaptcha), which
// cannot be had here.
package com.google.android.gms.recaptcha;

import android.content.Context;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Context context) {
        return new RecaptchaClient();
    }
}

// Stand-in for Google Play services reCAPTCHA's client. There is no reCAPTCHA service here: init
// gives a handle for any non-empty site key, and execute gives a fresh random token for the action,
// which only a backend that does not check it with Google will accept.
package com.google.android.gms.recaptcha;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class RecaptchaClient {

    public Task<RecaptchaHandle> init(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Task.forException(new IllegalArgumentException("Missing reCAPTCHA site key"));
        }
        return Task.forResult(new RecaptchaHandle(siteKey));
    }

    public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
        if (handle == null) {
            return Task.forException(new IllegalArgumentException("reCAPTCHA not initialized"));
        }
        return Task.forResult(new RecaptchaResultData(action.getActionType().getName() + "." + UUID.randomUUID()));
    }
}

// Stand-in for the Stripe Android SDK's com.stripe.android.ApiResultCallback (the SDK is not on
// Maven Central and payments are not rebuilt here). Receives the outcome of a Stripe stand-in call.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}

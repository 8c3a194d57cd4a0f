// Stand-in for the Facebook SDK's FacebookCallback, which cannot be had here: receives the outcome
// of a login or a share.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

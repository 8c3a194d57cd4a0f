// Stand-in for Google Play services' GoogleSignInResult, which cannot be had here: the outcome of a
// sign-in, with the account when it succeeded.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess() && account != null;
    }

    /** The signed-in account, or null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

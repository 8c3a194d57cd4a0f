// Stand-in for Google Play services' Auth entry point (com.google.android.gms.auth.api.Auth), which
// cannot be had here. It names the Google Sign-In API for GoogleApiClient and hands out the
// sign-in API, which builds the sign-in request Intent and reads the reply Intent.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}

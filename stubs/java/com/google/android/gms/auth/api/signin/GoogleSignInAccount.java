// Stand-in for Google Play services' GoogleSignInAccount, which cannot be had here: the account a
// sign-in reply names. The EXTRA_* keys are the reply Intent's extras that GoogleSignInApi reads.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private final String idToken;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String idToken, String email, String displayName) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}

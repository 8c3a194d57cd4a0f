// Stand-in for Google Play services' GoogleSignInApi, which cannot be had here. There is no Google
// account picker: the sign-in Intent is a plain request that nothing on this device answers, so the
// screen's onActivityResult sees no data or data without an account, which reads as "cancelled /
// not signed in". A test that wants a signed-in user hands the activity a reply Intent carrying
// GoogleSignInAccount.EXTRA_ID_TOKEN (and optionally EXTRA_EMAIL, EXTRA_DISPLAY_NAME).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** Action of the sign-in request Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the request: the server client id the id token is asked for, and whether the email is. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    /** Optional status code of a failed reply. */
    public static final String EXTRA_STATUS_CODE = "statusCode";

    /** Status codes of the sign-in reply. */
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignInOptions options = client == null ? null : client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options != null) {
            if (options.getServerClientId() != null) {
                intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
            }
            intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        }
        return intent;
    }

    /**
     * Reads the reply of the sign-in request. A reply with an id token or an email holds a signed-in
     * account; anything else (no reply, an empty reply, a reply with a status code) is a failure,
     * "cancelled" unless the reply names another status code.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data != null) {
            String idToken = data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN);
            String email = data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
            if (!TextUtils.isEmpty(idToken) || !TextUtils.isEmpty(email)) {
                GoogleSignInAccount account = new GoogleSignInAccount(idToken, email,
                        data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME));
                return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
            }
            int code = data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            return new GoogleSignInResult(null, new Status(code, code == SIGN_IN_CANCELLED ? "Sign-in cancelled" : "Sign-in failed"));
        }
        return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
    }
}

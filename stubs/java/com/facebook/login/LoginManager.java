// Stand-in for the Facebook SDK's LoginManager, which cannot be had here. There is no Facebook app
// or web login to send the user to, so a login ends as "cancelled" (not signed in). A test that
// wants a signed-in user calls setNextLoginResult(token) first: the next login then succeeds with
// that token. The outcome reaches the callback registered for the login request code, as an
// activity result would, on the main thread after the login call returns.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class LoginManager {

    /** Extras of a login result Intent. */
    public static final String EXTRA_TOKEN = "com.facebook.login.token";
    public static final String EXTRA_USER_ID = "com.facebook.login.userId";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private AccessToken nextLoginResult;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return handleResult(resultCode, data, callback);
                    }
                });
        synchronized (this) {
            this.callbackManager = callbackManager;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        startLogin(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * For tests: the next login succeeds with this token (its permissions are the ones granted);
     * null makes it end as cancelled again.
     */
    public synchronized void setNextLoginResult(AccessToken accessToken) {
        nextLoginResult = accessToken;
    }

    private void startLogin(Collection<String> permissions) {
        final CallbackManager target;
        final int resultCode;
        final Intent data;
        synchronized (this) {
            target = callbackManager;
            AccessToken granted = nextLoginResult;
            nextLoginResult = null;
            if (granted != null) {
                resultCode = Activity.RESULT_OK;
                data = new Intent();
                data.putExtra(EXTRA_TOKEN, granted.getToken());
                data.putExtra(EXTRA_USER_ID, granted.getUserId());
                data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(granted.getPermissions()));
            } else {
                resultCode = Activity.RESULT_CANCELED;
                data = null;
            }
        }
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), resultCode, data);
            }
        });
    }

    private static boolean handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
            return true;
        }
        ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                permissions == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(permissions));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}

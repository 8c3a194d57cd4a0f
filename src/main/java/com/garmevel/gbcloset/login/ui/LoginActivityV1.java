package com.garmevel.gbcloset.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusListener;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.guestonboard.GuestOnBoardingActivity;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.login.data.LoginModel;

import platform.caastle.com.caastleinfa.network.IUserSyncListener;

/**
 * The login screen. It shows the login form (email and password, Facebook, Google, forgot
 * password) and opens the sign-up form, the forgot-password form and the "account already
 * exists" screen over it.
 */
public class LoginActivityV1 extends GBActivity implements SignUpFragment.ISignUpListener,
        AccountAlreadyExistUserFragment.IlaunchForgotPassword {

    /** Argument key of the email shown by AccountAlreadyExistUserFragment. */
    public static final String EMAIL_ID_SIGN_UP_TO_ALREADY_EXIST = "email_id_sign_up_to_already_exist";

    /** Set by the catalogue when the welcome tour was opened from it. */
    public static final String COMING_FROM_CATALOGUE_INTENT_EXTRA = "coming_from_catalogue";

    /** Set by the catalogue when it sends a guest here to log in; after login the catalogue is shown again. */
    public static final String COMING_VIA_CATALOGUE_INTENT_EXTRA = "coming_via_catalogue";

    private static final String LOGIN_FORM_TAG = "UserReLoginView";
    private static final String SIGN_UP_TAG = "SignUpFragment";
    private static final String FORGOT_PASSWORD_TAG = "ForgotPasswordFragment";
    private static final String ALREADY_EXIST_TAG = "AccountAlreadyExistUserFragment";

    private LoginModel mLoginModel;

    /** Sign-in mode of a sign-up started from the sign-up form, or -1 when none is running. */
    private int mSignUpSignInMode = -1;

    private String mSignUpEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_v1);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_form_container, new UserReLoginView(), LOGIN_FORM_TAG)
                    .commit();
        }

        findViewById(R.id.sign_up_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Login", "Login", "TapSignUp", "");
                hideVirtualKeyborad();
                addFragment(R.id.fragment_container, getSupportFragmentManager(), new SignUpFragment(), SIGN_UP_TAG);
            }
        });

        mLoginModel = new LoginModel(this, this);
        mLoginModel.initialize();
    }

    @Override
    public String getScreenTag() {
        return "Login";
    }

    /**
     * Listener for GlobalDataFetcher.fetchUserData after a sign-up or sign-in from this screen:
     * reports the event and opens the next screen (guest onboarding for a new account, else home;
     * back to the catalogue when it sent the user here).
     */
    public IUserSyncListener getUserSyncListener() {
        return new IUserSyncListener() {
            @Override
            public void onUserDataSynced(Object... args) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (args != null && args.length > 1) {
                    String category = String.valueOf(args[0]);
                    String label = GBAppConfig.getUUID() + ", " + GBAppConfig.getUserStatus();
                    if (args.length > 2 && args[2] != null) {
                        label += ", " + args[2];
                    }
                    GBGoogleAnalytics.pushCustomEvent(category, category, String.valueOf(args[1]), label);
                }
                boolean newAccount = args != null && args.length > 3 && Boolean.TRUE.equals(args[3]);
                GlobalDataFetcher.fetchUserAppReviewInfo();
                GlobalDataFetcher.fetchUserReferralId();

                if (!newAccount && getIntent().getBooleanExtra(COMING_VIA_CATALOGUE_INTENT_EXTRA, false)) {
                    finish();
                    return;
                }
                Intent next = new Intent(getApplicationContext(),
                        newAccount ? GuestOnBoardingActivity.class : HomeActivityV1.class);
                ScreenDispatcher.startActivity(LoginActivityV1.this, getIntent(), next, LoginActivityV1.this, false);
                finish();
            }
        };
    }

    /**
     * Shows the login form again with the email the user tried to sign up with.
     */
    public void openLoginFormView() {
        Fragment form = getSupportFragmentManager().findFragmentByTag(LOGIN_FORM_TAG);
        if (form != null && form.getView() != null && mSignUpEmail != null) {
            EditText email = form.getView().findViewById(R.id.email_edit_text);
            if (email != null) {
                email.setText(mSignUpEmail);
            }
        }
    }

    // ---------------------------------------------------------------- SignUpFragment.ISignUpListener

    @Override
    public void onGoogleSignUpClick() {
        mSignUpSignInMode = mLoginModel.getGoogleSignInMode();
        mLoginModel.loginWithGoogle(new SignUpLoginListener(mLoginModel.getGoogleSignInMode()));
    }

    @Override
    public void onFbSignUpClick() {
        mSignUpSignInMode = mLoginModel.getFbSignInMode();
        mLoginModel.loginWithFacebook(new SignUpLoginListener(mLoginModel.getFbSignInMode()));
    }

    @Override
    public void onAccountAlreadyExistUserFragmentCall(String email) {
        mSignUpEmail = email;
        AccountAlreadyExistUserFragment fragment = new AccountAlreadyExistUserFragment();
        Bundle args = new Bundle();
        args.putString(EMAIL_ID_SIGN_UP_TO_ALREADY_EXIST, email);
        fragment.setArguments(args);
        addFragment(R.id.fragment_container, getSupportFragmentManager(), fragment, ALREADY_EXIST_TAG);
    }

    @Override
    public void onTermsAndConditionClick() {
        onTermsOfServiceClick();
    }

    // onPrivacyPolicyClick() is GBActivity's.

    // ---------------------------------------------------------------- IlaunchForgotPassword

    @Override
    public void attachFragment() {
        addFragment(R.id.fragment_container, getSupportFragmentManager(), new ForgotPasswordFragment(), FORGOT_PASSWORD_TAG);
    }

    // ---------------------------------------------------------------- results

    /**
     * Google and Facebook results of a sign-up go to this screen's model; those of the login form
     * go to the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSignUpSignInMode != -1) {
            int mode = mSignUpSignInMode;
            mSignUpSignInMode = -1;
            if (mode == mLoginModel.getGoogleSignInMode()) {
                if (data != null) {
                    mLoginModel.handleGoogleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
                } else {
                    showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                }
            } else {
                mLoginModel.handleFbSignInResult(requestCode, resultCode, data);
            }
            return;
        }
        Fragment form = getSupportFragmentManager().findFragmentByTag(LOGIN_FORM_TAG);
        if (form != null) {
            form.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoginModel.stopGoogleApiClient(this);
    }

    /**
     * Reply of a Google or Facebook sign-in started from the sign-up form.
     */
    private class SignUpLoginListener implements GBDownloaderStatusListener<Object> {
        private final int mSignInMode;

        SignUpLoginListener(int signInMode) {
            mSignInMode = signInMode;
        }

        @Override
        public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (status == GBDownloaderStatusCodes.REQUEST_CANCELLED) {
                return;
            }
            LoginApiObjects loginApiObjects = obj instanceof LoginApiObjects ? (LoginApiObjects) obj : null;
            if (status == GBDownloaderStatusCodes.SUCCESS && loginApiObjects != null
                    && loginApiObjects.getStatus() != null && loginApiObjects.getStatus().getCode() != null
                    && loginApiObjects.getStatus().getCode() == 0) {
                mLoginModel.updateUserAuthDetailsPreference(loginApiObjects);
                mLoginModel.fetchUserDataAfterLogin(loginApiObjects, getUserSyncListener(), mSignInMode);
            } else {
                showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
            }
        }
    }
}

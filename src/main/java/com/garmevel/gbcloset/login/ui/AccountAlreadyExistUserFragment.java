/*
 * Shows a sign-up dead end for an email that already has an account, and offers three ways out.
 * The login button opens the login form on the host activity and pops two back-stack entries. The
 * back arrow defers to the activity's back handling. The forgot-password link asks the host,
 * through IlaunchForgotPassword, to attach that screen. The host must be a LoginActivityV1 that
 * also implements IlaunchForgotPassword, and the fragment must be created with an arguments Bundle
 * that carries the email. Each tap sends its own analytics event first, and the screen-open event
 * is sent when the view is built.
 */
package com.garmevel.gbcloset.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;

/**
 * AccountAlreadyExistUserFragment Class.
 * 
 */
public class AccountAlreadyExistUserFragment extends GBFragment {
    /**
     * Button references.
     */
    private Button mLogin;
    /**
     * View references are filled in onCreateView and are used only while that view exists.
     */
    private ImageView mBackButton;
    private Bundle mBundleForEmail;
    /**
     * Read from the arguments under LoginActivityV1.EMAIL_ID_SIGN_UP_TO_ALREADY_EXIST. It is shown
     * on screen and sent as the label of the login and forgot-password events.
     */
    private String mEmailAddress;
    private TextView mAlreadyExistEmail;
    private TextView mForgotPasswordTextview;

    /**
     * This is interface used by this class to call methods in activity class.
     * 
     * 
     */
    public interface IlaunchForgotPassword {
        /**
         * Attaches forgotPassword fragment.
         */
        void attachFragment();
    }

    /**
     * One listener serves all three clickable views and dispatches on view id. Any other id falls
     * through to default and does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.already_exist_user_button:
                    ((LoginActivityV1) getActivity()).openLoginFormView();
                    GBGoogleAnalytics.pushCustomEvent("Sign Up (account already exists)",
                            "Sign Up (account already exists)", "TapLogin", mEmailAddress);
                    // Each call pops one back-stack entry, so the login tap removes two entries:
                    // this screen and the one beneath it.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.already_exist_user_back:
                    GBGoogleAnalytics.pushCustomEvent("Sign Up (account already exists)",
                            "Sign Up (account already exists)", "TapBackButton", "");
                    getActivity().onBackPressed();
                    break;
                case R.id.forgot_password_textView_signUp:
                    GBGoogleAnalytics.pushCustomEvent("Sign Up (account already exists)",
                            "Sign Up (account already exists)", "TapForgotPassword", mEmailAddress);
                    iLaunchForgotPassword.attachFragment();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Set in onAttach before any view exists, so it is ready by the time the forgot-password link
     * can be tapped.
     */
    private IlaunchForgotPassword iLaunchForgotPassword;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // IlaunchForgotPassword.
        iLaunchForgotPassword = (IlaunchForgotPassword) getActivity();
    }

    /**
     * Called to create View of the Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.already_exist_user_sign_up, container, false);
        GBGoogleAnalytics.pushOpenScreenEvent("Sign Up (account already exists)");
        mBundleForEmail = getArguments();
        mLogin = view.findViewById(R.id.already_exist_user_button);
        mLogin.setOnClickListener(mOnClickListener);
        mBackButton = view.findViewById(R.id.already_exist_user_back);
        mBackButton.setOnClickListener(mOnClickListener);
        mEmailAddress = mBundleForEmail.getString(LoginActivityV1.EMAIL_ID_SIGN_UP_TO_ALREADY_EXIST);
        mAlreadyExistEmail = view.findViewById(R.id.already_exist_user_text2);
        mForgotPasswordTextview = view.findViewById(R.id.forgot_password_textView_signUp);
        mForgotPasswordTextview.setOnClickListener(mOnClickListener);
        // The email text is shown in the purple colour resource.
        mAlreadyExistEmail.setText(mEmailAddress);
        mAlreadyExistEmail.setTextColor(getActivity().getResources().getColor(R.color.purple));
        return view;
    }

}

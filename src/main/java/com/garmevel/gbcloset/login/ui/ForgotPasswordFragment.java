/*
 * Runs the password-recovery screen. The user types an email, and lifting a finger off the send
 * button checks connectivity, validates the address, gets a client token and posts a form request
 * to the recovery endpoint. The token comes either from a fixed test constant or from a reCAPTCHA
 * LiveData, and recoverPasswordAPICall runs only once a non-empty token is in hand. The send
 * button stays disabled while a token or response is pending, and stopSending re-enables it.
 * Status 0 shows the sent confirmation, status 1 can mark the email invalid, and other codes show
 * a toast. The email field's watcher and touch listener share the error, divider and clear-icon
 * state.
 */
package com.garmevel.gbcloset.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.login.Utils.EmailValidation;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;

import java.io.IOException;
import java.util.HashMap;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * ForgotPasswordFragment Class.
 */
public class ForgotPasswordFragment extends GBFragment {
    /**
     * Edit TextReference.
     */
    private EditText mForgotPasswordEmailText;
    /**
     * View reference for Below Divider.
     */
    private View mForgotPasswordDividerBelowEmailText;
    /**
     * TextView reference.
     */
    private TextView mErrorTextView;
    /**
     * Shows both the client-side invalid-email message and the success message, through
     * showValidOrInvalidText.
     */
    private TextView mErrorInvalidationText;

    /**
     * Button reference.
     */
    private Button mSendButton;
    /**
     * ProgressBar reference.
     */
    private ProgressBar mSendProgressBar;
    /**
     * String reference for emailaddress.
     */
    String mEmailAddress;
    /**
     * Typeface reference for proximanova font style.
     */
    private Typeface typeFaceProximaBold;
    /**
     * Both typefaces are loaded in onViewCreated and reused by showErrorDialog, so that dialog
     * must not be shown before the view is created.
     */
    private Typeface typeFaceProximaSemiBold;
    /**
     * Filled just before recoverPasswordAPICall, from either the test constant or the reCAPTCHA
     * result, and read by getPostQuery. clientTypeToken names which source produced the token.
     */
    String token, clientTypeToken;
    private TextView tv_privacy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * This will be called, when the Fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This will be called to create the View of the Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets ADJUST_NOTHING on the host activity's window, which lasts beyond this fragment.
        // Within this class only the back arrow's handler puts ADJUST_RESIZE back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return inflater.inflate(R.layout.forgot_password_fragment_layout, container, false);
    }

    /**
     * This will be called next to OnCreatView() and ensures that the View is non-null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init all View References
        mErrorInvalidationText = (TextView) view.findViewById(R.id.error_invalidationText);
        typeFaceProximaBold = CustomFonts.proximaNovaBold(getActivity());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());
        TextView forgotPasswordText = view.findViewById(R.id.forgot_password_text_view);
        tv_privacy = view.findViewById(R.id.tv_privacy_term);
        forgotPasswordText.setTypeface(typeFaceProximaSemiBold);
        mErrorTextView = view.findViewById(R.id.error_invalidEmail);

        // forgot password edit Text
        mForgotPasswordEmailText = (EditText) view.findViewById(R.id.forgot_password_email_edittext_id);
        mForgotPasswordEmailText.setTypeface(typeFaceProximaSemiBold);
        // call text changed listener for this text
        mForgotPasswordEmailText.addTextChangedListener(emailTextChangeWatcher);
        // The field starts with no compound drawables. The clear cross only appears once there is
        // text or a touch.
        mForgotPasswordEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mForgotPasswordEmailText.setOnTouchListener(closeButtonTouchListener);

        mSendButton = view.findViewById(R.id.forgot_password_send_button_id);
        mSendButton.setTypeface(typeFaceProximaBold);

        // Sending is driven by a touch listener, not a click listener, so the send logic runs on
        // ACTION_UP inside buttonTextListener.
        mSendButton.setOnTouchListener(buttonTextListener);
        mForgotPasswordDividerBelowEmailText = view.findViewById(R.id.view_divider_bottom_email);

        mSendProgressBar = view.findViewById(R.id.sending_progress_bar);
        // The progress bar is hidden until a valid send starts. stopSending hides it again.
        mSendProgressBar.setVisibility(ProgressBar.GONE);

        ImageView backButton = view.findViewById(R.id.forgot_password_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts back the resize mode before leaving, undoing the ADJUST_NOTHING set in
                // onCreateView.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                getActivity().onBackPressed();
            }
        });

        TextView forgotTextView = view.findViewById(R.id.forgot_textView);
        forgotTextView.setText(getActivity().getResources().getString(R.string.forgot_password_text_head));
        forgotTextView.setTypeface(typeFaceProximaBold);

        // The open-screen event and the TapRestore event are both sent each time the view is
        // created, before any tap.
        GBGoogleAnalytics.pushOpenScreenEvent("Restore Password");
        GBGoogleAnalytics.pushCustomEvent("Restore Password", "Restore Password", "TapRestore", "");

        // for term and condition
        SpannableString text = new SpannableString(getResources().getString(R.string.privacy_and_term_msg));
        // Tapping this span passes a fixed privacy-policy address to
        // GBUtils.launchPrivacyAndTermCustomTab.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            public void onClick(View v) {
                GBUtils.launchPrivacyAndTermCustomTab(getActivity(), "https://policies.google.com/privacy");
            }
        };

        ClickableSpan termsSpan = new ClickableSpan() {
            public void onClick(View v) {
                GBUtils.launchPrivacyAndTermCustomTab(getActivity(), "https://policies.google.com/terms");
            }
        };
        ForegroundColorSpan privacyPolicyColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_grey));
        ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_grey));
        // The offsets are fixed character positions in R.string.privacy_and_term_msg: the privacy
        // span covers [43,64) and the terms span covers [69,86). The string must be at least 86
        // characters long or setSpan throws, and these numbers must change with the text.
        text.setSpan(privacyPolicySpan, 43, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(termsSpan, 69, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey colour spans reuse exactly the same ranges, so only the clickable parts are
        // tinted.
        text.setSpan(privacyPolicyColorSpan, 43, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(termsColorSpan, 69, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_privacy.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * API call for password recovery .
     */
    private void recoverPasswordAPICall() {
        // Builds an unauthenticated form POST. Its body is the URL-encoded map from getPostQuery,
        // built from mEmailAddress and the token fields set by the caller.
        GBNetworkRequest request = new GBNetworkRequest();
        request.disableAuthentication();
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        String apiRequestURL = GBEndpointConfig.getsPasswordRecoveryURL();

        try {
            // getPOSTQuery encodes the six-key map into the form body.
            request.setPostData(request.getPOSTQuery(getPostQuery(mEmailAddress, token, clientTypeToken)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        request.setBaseUrl(apiRequestURL);

        IDownloadCompletedListener onDownloadCompleted = new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                // Views are touched only while the fragment is still attached. The sending state
                // is cleared on any status, and the response is read only when the download
                // succeeded.
                if (isAdded() && !isRemoving() && !isDetached()) {
                    stopSending();
                }
                // The attachment check is repeated here, so the response is read only on SUCCESS
                // and while the fragment's views are still usable.
                if (isAdded() && !isRemoving() && !isDetached() && statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    // The cast matches LoginApiObjects.class, which is passed to executeRequest
                    // below.
                    LoginApiObjects recoverPasswordApiResponse = (LoginApiObjects) responseObject;

                    // Status code 0 means the mail was accepted. Code 1 is a rejection, and any
                    // other code gets the generic toast.
                    if (recoverPasswordApiResponse.getStatus().getCode() == 0) {
                        onSuccess();
                    } else if (recoverPasswordApiResponse.getStatus().getCode() == 1) {
                        // show error invalid
                        if (!(recoverPasswordApiResponse.getShortErrorCode().toLowerCase().equals("invalid_request"))) {
                            // Reached for status 1 with any short error code other than
                            // invalid_request, in any letter case. For invalid_request nothing is
                            // shown beyond the stopSending above. A null short error code on
                            // status 1 would throw at the toLowerCase call.
                            mErrorInvalidationText.setVisibility(View.GONE);
                            mForgotPasswordEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                            mErrorTextView.setText(getResources().getString(R.string.InvalidEmail));
                            mErrorTextView.setVisibility(View.VISIBLE);
                            mErrorTextView.setTextColor(Color.RED);
                            mForgotPasswordDividerBelowEmailText.setBackgroundColor(Color.RED);
                            mForgotPasswordEmailText.requestFocus();
                            // The cursor is hidden while the error shows. The next touch or
                            // non-empty edit turns it back on.
                            mForgotPasswordEmailText.setCursorVisible(false);
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                    }

                }

            } // end of onDowmloaded

        };

        // The request only starts here. Until the callback runs, the send button stays disabled
        // from the touch listener.
        NetworkService.getDownloader().executeRequest(request, onDownloadCompleted, LoginApiObjects.class);
    }

    /**
     * OnTouch event for receiving input from emailaddress edit text field.
     */
    private final View.OnTouchListener closeButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the field, not just ACTION_UP, clears the error, greys the divider
            // and shows the cross. This happens before the hit test below, which relies on the
            // cross being there.
            mSendButton.setText(getResources().getString(R.string.forgot_password_button_text));

            mErrorTextView.setVisibility(View.GONE);
            mForgotPasswordDividerBelowEmailText.setBackgroundColor(Color.GRAY);
            mForgotPasswordEmailText.setCursorVisible(true);
            mForgotPasswordEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_cross_edit_text_grey,
                    0);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, and it is non-null
                // because it was set just above. Example: with getRight() at 1000 and a cross 48
                // wide, a release at rawX 952 or more clears the text.
                if (event.getRawX() >= (mForgotPasswordEmailText.getRight()
                        - mForgotPasswordEmailText.getCompoundDrawables()[2].getBounds().width())) {
                    // Clearing the text fires afterTextChanged with length 0, which removes the
                    // cross again.
                    mForgotPasswordEmailText.setText(null);
                    return true;
                }
            }
            // Returning false lets the EditText handle the touch normally, for focus and cursor
            // placement.
            return false;
        }
    };
    /**
     * OnTouch event for receiving input from Send Button.
     */
    private final View.OnTouchListener buttonTextListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            // Create EmailAddress which user enters in the field
            mEmailAddress = mForgotPasswordEmailText.getText().toString();

            if (event.getAction() == MotionEvent.ACTION_UP) { // case when finger is lifted off.
                                                              // showing error when the internet is not connected.
                mSendButton.setTextColor(Color.BLACK);

                // Connectivity is checked before the email format, so an offline tap only shows
                // the dialog.
                if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
                    showErrorDialog(getResources().getString(R.string.Error),
                            getResources().getString(R.string.Network_Connection),
                            getResources().getString(R.string.Close_Button));
                } else if (!EmailValidation.isValidEmail(mEmailAddress)) {
                    // A bad format only shows the inline message. The button stays enabled and no
                    // request is made.
                    showValidOrInvalidText(getResources().getString(R.string.Invalid_Email));
                } else {
                    mSendProgressBar.setVisibility(ProgressBar.VISIBLE);

                    // A disabled view does not receive touch-listener calls, so this blocks repeat
                    // sends. The request callback or a failed token step re-enables it.
                    mSendButton.setEnabled(false);
                    mSendButton.setClickable(false);

                    // In test mode the fixed VERIFY_TOKEN is sent as a CaasCaptcha token. If that
                    // constant is empty, the send is aborted the same way as a failed reCAPTCHA.
                    if (LoginConstants.ISTEST_MODE) {
                        if (!LoginConstants.VERIFY_TOKEN.equals("")) {
                            token = LoginConstants.VERIFY_TOKEN;
                            clientTypeToken = "CaasCaptcha";
                            recoverPasswordAPICall();
                        } else {
                            stopSending();
                            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The token is requested with the configured site key and the action name
                        // "forgot". Its result arrives later through the LiveData.
                        final LiveData<String> reCaptchaLiveData = NordatixServices.reCaptchaService
                                .initializeReCaptcha(NordatixConfig.appConfig.reCaptchaSiteKey, "forgot");
                        // observeForever is not tied to a lifecycle. The observer therefore
                        // removes itself on the first value it gets, and then bails out if the
                        // fragment has been detached.
                        reCaptchaLiveData.observeForever(new Observer<String>() {
                                    @Override
                                    public void onChanged(String reCaptchaToken) {
                                        reCaptchaLiveData.removeObserver(this);
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // An empty token counts as failure: the button is
                                        // re-enabled and a toast is shown, with no request made.
                                        if (!reCaptchaToken.equals("")) {
                                            token = reCaptchaToken;
                                            clientTypeToken = "RecaptchaEnterprise";
                                            recoverPasswordAPICall();
                                        } else {
                                            stopSending();
                                            Toast.makeText(getActivity(),
                                                    getResources().getString(R.string.something_went_wrong),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
                // When finger is on the button, the color of font of button would be changed
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The grey text on press and the black text on release act as the button's pressed
                // feedback.
                mSendButton.setTextColor(Color.GRAY);
            }

            // Returning true for every event skips the Button's own touch handling, so there is no
            // click callback or built-in pressed state. This listener is the only way a send
            // starts.
            return true;
        }
    };
    /**
     * Text changed Listener for Email Address.
     */
    private final TextWatcher emailTextChangeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {

            // Finds the text length of the email address
            int len = s.length();

            // If the text is empty, then visiblity of cross button is disabled.
            if (len > 0) {
                // Any non-empty edit resets the button label, which onSuccess may have changed to
                // the sent text, and clears a previous error.
                mSendButton.setText(getResources().getString(R.string.forgot_password_button_text));
                // Making the error disappear, along with color of the view divider
                // Visibility of cross button is enabled.
                mErrorTextView.setVisibility(View.GONE);
                mForgotPasswordDividerBelowEmailText.setBackgroundColor(Color.GRAY);
                mForgotPasswordEmailText.setCursorVisible(true);
                mForgotPasswordEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_icon_cross_edit_text_grey, 0);
            } else {
                // An empty field shows no cross, so the clear hit test only runs after a touch has
                // shown it again.
                mForgotPasswordEmailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

    };

    /**
     * To display invalid or valid text for the email address which user enters/edit.
     */
    private void showValidOrInvalidText(String msg) {
        // The same TextView shows the invalid-email text and, from onSuccess, the valid_email
        // confirmation. Its style is not changed between the two.
        mErrorInvalidationText.setVisibility(View.VISIBLE);
        mErrorInvalidationText.setText(msg);
    }

    /**
     * Dialog box showing an error message with a single button.
     */
    private void showErrorDialog(String errorTypeMessage, String errorMessage, final String buttonMessage) {
        // The dialog cannot be dismissed by back or an outside tap, so the close button is the
        // only way out.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_alert_view_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView errorHead = dialog.findViewById(R.id.error_head);
        errorHead.setTypeface(typeFaceProximaBold);
        TextView errorText = dialog.findViewById(R.id.error_dialog_message);
        errorText.setTypeface(typeFaceProximaSemiBold);
        Button closeButton = dialog.findViewById(R.id.close_button);
        closeButton.setTypeface(typeFaceProximaBold);

        errorHead.setText(errorTypeMessage);
        errorText.setText(errorMessage);

        closeButton.setText(buttonMessage);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The only caller here passes R.string.Close_Button. So whether the fragment is
                // also left depends on whether that text equals R.string.DIALOGMESSAGE.
                if (buttonMessage.equals(getResources().getString(R.string.DIALOGMESSAGE))) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }

            };

        });
        dialog.show();
    }

    /**
     * Hides the sending progress bar and lets the send button be tapped again.
     */
    private void stopSending() {
        // Called from the response callback on every status, and from both token-failure paths, so
        // the button never stays disabled after a send ends.
        mSendProgressBar.setVisibility(ProgressBar.GONE);
        mSendButton.setEnabled(true);
        mSendButton.setClickable(true);
    }

    /**
     * Shows the confirmation once the recovery mail has been sent.
     */
    private void onSuccess() {
        GBGoogleAnalytics.pushCustomEvent("Restore Password Confirm", "Restore Password Confirm", "TapRestoreConfirm",
                "");
        String forgotPasswordSuccessText = getActivity().getResources()
                .getString(R.string.done_msg_forgot_password);
        // The button stays enabled after success, so tapping again sends another recovery request.
        showValidOrInvalidText(getResources().getString(R.string.valid_email));
        mSendButton.setText(getResources().getString(R.string.forgot_password_email_sent_text));
        hideVirtualKeyborad();
    }

    /**
     * Hide the soft keyboard.
     */
    public void hideVirtualKeyborad() {
        // Nothing happens if no view has focus, since there is then no window token to hide the
        // keyboard from.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the six form fields sent to the recovery endpoint. The clientToken and
     * clientTokenType values come from the test constant or from reCAPTCHA, as set by the send
     * listener.
     */
    private HashMap<String, String> getPostQuery(String username, String clientToken, String clientTokenType) {
        HashMap<String, String> postQuery = new HashMap<String, String>();

        try {
            postQuery.put("email", username);
            postQuery.put("action", "other");
            postQuery.put("clientToken", clientToken);
            postQuery.put("clientTokenType", clientTokenType);
            postQuery.put("output", "json,https");
            postQuery.put("device_type", "android");

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return postQuery;
    }

    /**
     * This and the following lifecycle overrides only call super and add no behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Nothing is released here. Pending network and reCAPTCHA callbacks guard themselves with
        // their own isAdded checks.
        super.onDestroy();

    }

}

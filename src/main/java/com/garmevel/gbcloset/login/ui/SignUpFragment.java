/*
 * Runs an email sign-up screen. It wires up the form, checks the four inputs on the device, and
 * only when all of them pass does it post them as a form-encoded request to the account-creation
 * endpoint. The social sign-up buttons, the already-registered case and the two legal links are
 * handed to the host activity through ISignUpListener, which onAttach takes from the activity. A
 * tap on the sign-up button reaches getStartedClick; when checks fail, shownInvalidEntry marks
 * every bad field, and a touch listener clears that marking once the user touches the field again.
 * disableUi locks the form while a request is in flight, and the response callback unlocks it
 * unless an account was created.
 */
package com.garmevel.gbcloset.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.flowtextview.FlowTextView;
import com.garmevel.gbcloset.flowtextview.listeners.OnLinkClickListener;
import com.garmevel.gbcloset.guestonboard.GuestOnBoardingActivity;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.login.Utils.EmailValidation;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;

import java.io.IOException;
import java.util.HashMap;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * The host activity must implement ISignUpListener and, for the keyboard-hiding calls, be a
 * LoginActivityV1. Both are plain casts, so any other host fails with a ClassCastException the
 * first time the cast runs.
 */
public class SignUpFragment extends GBFragment 
{
    /**
     * Each of the four inputs has an EditText, an error TextView and a divider view below it. A
     * failed check shows the error view and turns the divider to the error colour, and
     * invalidFieldTouchListener reverses both.
     */
    private EditText mPassword;
    private TextView mInvalidPassword;
    private EditText mEmail;
    private EditText mFirstName;
    private TextView mInvalidFirstName;
    private EditText mLastName;
    private TextView mInvalidLastName;
    private View mDividerBelowPassword;
    private View mDividerBelowEmail;
    private View mDividerBelowFirstName;
    private View mDividerBelowLastName;
    private Button mGetStartedButton;
    private ImageView mBackButton;
    private ProgressBar mLoginProgressBar;
    /**
     * Snapshots of the inputs, taken in getStartedClick just before the checks. The response
     * callback later reads mEmailString, so the value sent to the listener is what was submitted,
     * even if the user edits the field meanwhile.
     */
    private String mEmailString;
    private String mPasswordString;
    private String mFirstNameString;
    private String mLastNameString;
    /**
     * Widgets of the alert dialog, reassigned from the new dialog's views each time
     * showErrorDialog runs.
     */
    private TextView mAlertViewMessage;
    private TextView mAlertViewTextTitle;
    private Button mAlertDialogViewButton;
    private ScrollView mSignUpScrollView;
    private RelativeLayout mGoogleSignUpButton;
    private RelativeLayout mFBSignUpButton;
    private RelativeLayout mSignUpFragment;

    private LinearLayout mLoginFormView;
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaSemiBold;
    private static final String PASSWORD_VIEW_BOOLEAN = "passwordShownView";
    /**
     * Holds a single entry under PASSWORD_VIEW_BOOLEAN: true while the password is shown as plain
     * text. onCreateView seeds it with false before the eye icon can be tapped, so the unboxing in
     * the eye handler never meets a missing key.
     */
    private final HashMap<String, Boolean> mPasswordEyeSwitch = new HashMap<>();
    private ImageView mEyePassword;
    private FlowTextView mTermsandCondition;

    /**
     * On finger-down only, resets the touched field to its neutral state: it hides the error text,
     * shows the cursor again, removes the check-mark drawable and restores the divider colour.
     * Returning false leaves the event to the view, so focus and cursor placement still work.
     */
    private final View.OnTouchListener invalidFieldTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.sign_up_email_edit_text:
                        mInvalidEmail.setVisibility(View.GONE);
                        mEmail.setCursorVisible(true);
                        mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mDividerBelowEmail.setBackgroundColor(getResources().getColor(R.color.login_screen_OR_line_color));
                        break;
                    case R.id.sign_up_password_edit_text:
                    // The password error label is registered with this listener too, so touching
                    // the error text also clears the password field's error state and makes the
                    // field visible.
                    case R.id.error_Password:
                        mInvalidPassword.setVisibility(View.GONE);
                        mPassword.setVisibility(View.VISIBLE);
                        mPassword.setCursorVisible(true);
                        mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mDividerBelowPassword.setBackgroundColor(getResources().getColor(R.color.login_screen_OR_line_color));
                        break;
                    case R.id.first_name_edit_text:
                        mInvalidFirstName.setVisibility(View.GONE);
                        mFirstName.setCursorVisible(true);
                        mFirstName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mDividerBelowFirstName.setBackgroundColor(getResources().getColor(R.color.login_screen_OR_line_color));
                        break;
                    case R.id.last_name_edit_text:
                        mInvalidLastName.setVisibility(View.GONE);
                        mLastName.setCursorVisible(true);
                        mLastName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mDividerBelowLastName.setBackgroundColor(getResources().getColor(R.color.login_screen_OR_line_color));
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A plain cast, so a host that does not implement ISignUpListener fails here, before any
        // view is built.
        mSignUpListener = (ISignUpListener) getActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View retView = inflater.inflate(R.layout.sign_up_fragment, container, false);
        GBGoogleAnalytics.pushOpenScreenEvent("Sign Up");
        mSignUpScrollView = retView.findViewById(R.id.signup_scroll_view);
        this.typeFaceProximaBold = CustomFonts.proximaNovaBold(getActivity());
        this.typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());


        mEyePassword = retView.findViewById(R.id.eye_icon);
        // The password starts hidden, which matches the open-eye icon the first eye tap expects.
        mPasswordEyeSwitch.put(PASSWORD_VIEW_BOOLEAN, false);
        mEyePassword.setOnClickListener(mOnClickListener);
        mFirstName = retView.findViewById(R.id.first_name_edit_text);
        mInvalidFirstName = retView.findViewById(R.id.error_firstname);
        mFirstName.setOnTouchListener(invalidFieldTouchListener);
        mDividerBelowFirstName = retView.findViewById(R.id.view_first_name_divider_bottom);
        mLastName = retView.findViewById(R.id.last_name_edit_text);
        mInvalidLastName = retView.findViewById(R.id.error_lastname);
        mLastName.setOnTouchListener(invalidFieldTouchListener);
        mDividerBelowLastName = retView.findViewById(R.id.view_last_name_divider_bottom);
        mEmail = (EditText) retView.findViewById(R.id.sign_up_email_edit_text);
        mInvalidEmail = retView.findViewById(R.id.error_Email);
        mEmail.setOnTouchListener(invalidFieldTouchListener);
        mDividerBelowEmail = retView.findViewById(R.id.view_email_divider_bottom);
        mPassword = retView.findViewById(R.id.sign_up_password_edit_text);
        mDividerBelowPassword = retView.findViewById(R.id.view_password_divider_bottom);
        mPassword.setOnTouchListener(invalidFieldTouchListener);
        // The eye handler reapplies this same typeface after it changes the input type, so the
        // text looks the same in both modes.
        mPassword.setTypeface(typeFaceProximaSemiBold);
        mInvalidPassword = retView.findViewById(R.id.error_Password);
        mInvalidPassword.setOnTouchListener(invalidFieldTouchListener);
        mLoginProgressBar = retView.findViewById(R.id.login_progress_bar);
        mLoginProgressBar.setVisibility(View.GONE);
        mBackButton = retView.findViewById(R.id.sign_up_back_button);
        mBackButton.setOnClickListener(mOnClickListener);
        mGetStartedButton = retView.findViewById(R.id.sign_up_button);
        mGetStartedButton.setOnClickListener(mOnClickListener);
        mGetStartedButton.setText(getActivity().getResources().getText(R.string.get_started));
        mTermsandCondition = retView.findViewById(R.id.ftv_terms_and_services);
        mTermsandCondition.setOnClickListener(mOnClickListener);
        mTermsandCondition.setColor(getActivity().getResources().getColor(R.color.sign_up_string));
        mTermsandCondition.setTextSize(getContext().getResources().getDimension(R.dimen.sign_up_text));
        mTermsandCondition.setTypeface(CustomFonts.proximaNovaSemiBold(getContext()));

        // Links get the body text's colour, size and face, plus an underline, so they differ from
        // the surrounding text only by the underline.
        TextPaint linkPaint = new TextPaint();
        linkPaint.setColor(getActivity().getResources().getColor(R.color.sign_up_string));

        linkPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sign_up_text));
        linkPaint.setTypeface(CustomFonts.proximaNovaSemiBold(getContext()));
        linkPaint.setUnderlineText(true);
        mTermsandCondition.setLinkPaint(linkPaint);
        mTermsandCondition.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mTermsandCondition.setTextColor(getActivity().getResources().getColor(R.color.sign_up_string));
        // The href values are plain phrases, not URLs. The link listener below matches on them, so
        // changing an href here also changes which callback fires.
        mTermsandCondition.setText(Html
                .fromHtml("By signing up, you agree to and accept Acme Apparel\u2019s <a href='privacy policy'>privacy policy</a> and <a href='terms of services'>terms of service</a> .   "));

        mTermsandCondition.setOnLinkClickListener(new OnLinkClickListener() {

            @Override
            public void onLinkClick(String url) {
                // The match ignores case. Every other link, which here means only the terms href,
                // opens the terms screen.
                if (url.equalsIgnoreCase("privacy policy")) {
                    mSignUpListener.onPrivacyPolicyClick();

                } else {
                    mSignUpListener.onTermsAndConditionClick();
                }

            }
        });

        // Both social buttons only log the tap and delegate to the host through ISignUpListener.
        // No sign-in work happens in this class.
        mFBSignUpButton = retView.findViewById(R.id.facebook_sign_up_button);
        mFBSignUpButton.setOnClickListener(mOnClickListener);

        mGoogleSignUpButton = retView.findViewById(R.id.Google_sign_up_button);
        mGoogleSignUpButton.setOnClickListener(mOnClickListener);

        return retView;
    }
    /**
     * One listener serves every clickable view in the form and dispatches on the view id. The eye
     * icon case toggles password visibility in place.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            switch (v.getId()) {
                case R.id.Google_sign_up_button:
                    // Only the Google path shows the progress bar before it hands control to the
                    // host.
                    mLoginProgressBar.setVisibility(View.VISIBLE);
                    ((LoginActivityV1) getActivity()).hideVirtualKeyborad();
                    // The event label is the current user state from GBAppConfig, so taps are
                    // grouped by whether the user is a guest or logged in.
                    GBGoogleAnalytics.pushCustomEvent("Sign Up", "Sign Up", "TapGoogleSignup", GBAppConfig.getUserState());
                    mSignUpListener.onGoogleSignUpClick();
                    break;

                case R.id.facebook_sign_up_button:
                    ((LoginActivityV1) getActivity()).hideVirtualKeyborad();
                    GBGoogleAnalytics.pushCustomEvent("Sign Up", "Sign Up", "TapFacebookSignup", GBAppConfig.getUserState());
                    mSignUpListener.onFbSignUpClick();
                    break;

                case R.id.sign_up_button:
                    ((LoginActivityV1) getActivity()).hideVirtualKeyborad();
                    getStartedClick();
                    break;

                case R.id.sign_up_back_button:
                    getActivity().onBackPressed();
                    break;

                case R.id.eye_icon:

                    int sdkVersion = Build.VERSION.SDK_INT;

                    // Flips the stored flag. For example, the first tap reads false, stores true,
                    // switches to the visible-password input type and shows the crossed-eye icon;
                    // the next tap reverses each step.
                    if (mPasswordEyeSwitch.get(PASSWORD_VIEW_BOOLEAN)) {
                        mPasswordEyeSwitch.put(PASSWORD_VIEW_BOOLEAN, false);
                        mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the current text.
                        mPassword.setSelection(mPassword.getText().length());
                        mEyePassword.setImageResource(R.drawable.sign_up_eye);
                    } else {
                        mPasswordEyeSwitch.put(PASSWORD_VIEW_BOOLEAN, true);
                        mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        mEyePassword.setImageResource(R.drawable.sign_up_eye_crossed);
                        mPassword.setTypeface(typeFaceProximaSemiBold);
                        // getDimension returns pixels, hence COMPLEX_UNIT_PX; using the default
                        // unit would treat the pixel value as sp and scale it again.
                        mPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.login_email_password_text_size));
                        // setLetterSpacing exists only from API 21, so older devices keep their
                        // default spacing.
                        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            mPassword.setLetterSpacing((float) 0.04);
                        }
                        mPassword.setSelection(mPassword.getText().length());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a modal, title-less dialog that back presses and outside taps cannot dismiss. The
     * button is the only way out, and it also leaves the screen.
     */
    private void showErrorDialog(final String messageTitle, final String message, final String buttonName) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_view_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        mAlertViewTextTitle = dialog.findViewById(R.id.alert_view_textTitle);
        mAlertViewTextTitle.setTypeface(typeFaceProximaBold);
        mAlertViewMessage = dialog.findViewById(R.id.alert_view_message);
        mAlertViewMessage.setTypeface(typeFaceProximaSemiBold);
        mAlertDialogViewButton = dialog.findViewById(R.id.dialog_ok_button);
        mAlertDialogViewButton.setTypeface(typeFaceProximaBold);
        mAlertViewTextTitle.setText(messageTitle);
        mAlertViewMessage.setText(message);
        mAlertDialogViewButton.setText(buttonName);

        mAlertDialogViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's action depends on the message text. The network-connection message
                // finishes the whole activity; any other message dismisses the dialog and goes
                // back. getStartedClick, the one caller here, passes the network message.
                if (message.equals(getResources().getString(R.string.Network_Connection))) {
                    dialog.dismiss();
                    getActivity().finish();

                } else {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }

            }
        });
        dialog.show();

    }

    /**
     * Locks the form while the sign-up request is running. The response callback undoes it through
     * enableUi on every outcome except a created account.
     */
    private void disableUi() {
        mPassword.setClickable(false);
        mEmail.setClickable(false);
        mFirstName.setClickable(false);
        mLastName.setClickable(false);
        mGetStartedButton.setEnabled(false);
        mGetStartedButton.setClickable(false);
        mBackButton.setClickable(false);

    }

    private void enableUi() {
        mPassword.setClickable(true);
        mEmail.setClickable(true);
        mFirstName.setClickable(true);
        mLastName.setClickable(true);
        mGetStartedButton.setEnabled(true);
        mGetStartedButton.setClickable(true);
        mBackButton.setClickable(true);

    }

    /**
     * Checks each field on its own rather than stopping at the first failure, so all errors show
     * at once and each valid field gets a check mark. Every failed field also sends one
     * SignupFailed analytics event with its own label.
     */
    private void shownInvalidEntry() {
        mPassword.setCursorVisible(false);
        mEmail.setCursorVisible(false);

        mFirstName.setCursorVisible(false);
        mLastName.setCursorVisible(false);

        // The length check runs first, so a password that is both too short and contains a space
        // reports only the length. A zero-length password gets the required message; any other
        // short one gets the length message.
        if (mPassword.getText().length() < LoginConstants.PASSWORD_CHARCTER_LIMIT) {
            if (mPassword.getText().length() < 1) {
                mInvalidPassword.setText(getResources().getString(R.string.emptyPassword_signUp));
                invalidSignUp("PASSWORD IS REQUIRED!");
            } else {
                mInvalidPassword.setText(getResources().getString(R.string.mustbe5character));
                invalidSignUp("Password : MUST BE 5+ CHARACTERS");
            }
            mInvalidPassword.setVisibility(View.VISIBLE);
            mDividerBelowPassword.setBackgroundColor(getActivity().getResources().getColor(R.color.error));

        } else if (mPassword.getText().toString().contains(" ")) {
            mInvalidPassword.setVisibility(View.VISIBLE);
            mInvalidPassword.setText(getResources().getString(R.string.space_not_allowed));
            invalidSignUp("Password : SPACE NOT ALLOWED");
            mDividerBelowPassword.setBackgroundColor(getActivity().getResources().getColor(R.color.error));

        } else {
            mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_up_checkmark, 0);
        }

        // Marks the email invalid when isValidEmail rejects it or it is empty. This view's text
        // comes from the layout; only its visibility changes here.
        if (!EmailValidation.isValidEmail(mEmail.getText().toString()) || mEmail.getText().length() < 1) {

            mInvalidEmail.setVisibility(View.VISIBLE);
            invalidSignUp("Email : INVALID EMAIL");
            mDividerBelowEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.error));
        } else {
            mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_up_checkmark, 0);
        }

        // When isValidUserName rejects the text, the message names the disallowed characters. When
        // the name is valid but empty, the empty-name message shows. Both cases log the same
        // analytics label.
        if (!EmailValidation.isValidUserName(mFirstName.getText().toString()) || mFirstName.getText().length() < 1) {
            if (!EmailValidation.isValidUserName(mFirstName.getText().toString())) {
                mInvalidFirstName.setText("@ : / NOT ALLOWED");
            } else {
                mInvalidFirstName.setText(getResources().getString(R.string.error_firstNameEmpty));
            }
            mInvalidFirstName.setVisibility(View.VISIBLE);
            invalidSignUp("First Name : @:/ NOT ALLOWED");
            mDividerBelowFirstName.setBackgroundColor(getActivity().getResources().getColor(R.color.error));
        } else {
            mFirstName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_up_checkmark, 0);
        }

        // Same rule as the first name, applied to the last name with its own error views.
        if (!EmailValidation.isValidUserName(mLastName.getText().toString()) || mLastName.getText().length() < 1) {
            if (!EmailValidation.isValidUserName(mLastName.getText().toString())) {
                mInvalidLastName.setText("@ : / NOT ALLOWED");
            } else {
                mInvalidLastName.setText(getResources().getString(R.string.error_lastNameEmpty));
            }

            mInvalidLastName.setVisibility(View.VISIBLE);
            invalidSignUp("Last Name : @:/ NOT ALLOWED");
            mDividerBelowLastName.setBackgroundColor(getActivity().getResources().getColor(R.color.error));

        } else {
            mLastName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_up_checkmark, 0);
        }

    }

    /**
     * Sends a sign-up failure analytics event, with the failure reason as the label.
     */
    private void invalidSignUp(final String message) {
        GBGoogleAnalytics.pushCustomEvent("Sign Up", "Sign Up", "SignupFailed", message);
    }

    /**
     * Checks connectivity, takes snapshots of the inputs and validates them. Only then does it
     * lock the form and send the create-account request; the reply is handled asynchronously in
     * the listener below.
     */
    private void getStartedClick() {
        GBGoogleAnalytics.pushCustomEvent("Sign Up", "Sign Up", "TapEmailSignUp", GBAppConfig.getUserState());
        ((LoginActivityV1) getActivity()).hideVirtualKeyborad();
        // Offline, the dialog opens with the network-connection message, so its close button
        // finishes the activity rather than going back.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            showErrorDialog(getResources().getString(R.string.Error), getResources().getString(R.string.Network_Connection),
                    getResources().getString(R.string.Close_Button));

        } else {
            mFirstNameString = mFirstName.getText().toString();
            mLastNameString = mLastName.getText().toString();
            mEmailString = mEmail.getText().toString();
            mPasswordString = mPassword.getText().toString();

            // Repeats the checks in shownInvalidEntry. The two must stay in step, or the form
            // could either refuse to submit without marking any field or submit input the markers
            // would reject.
            if (!EmailValidation.isValidEmail(mEmailString) || mPasswordString.length() < LoginConstants.PASSWORD_CHARCTER_LIMIT
                    || mPassword.getText().toString().contains(" ") || !EmailValidation.isValidUserName(mFirstNameString)
                    || mFirstNameString.length() < 1 || !EmailValidation.isValidUserName(mLastNameString)
                    || mLastNameString.length() < 1) {
                shownInvalidEntry();
            } else {

                mLoginProgressBar.setVisibility(View.VISIBLE);

                disableUi();
                // Hands the email and password to the stored preferences before the request is
                // sent, whatever the server later answers.
                Preference.getInstance(getActivity().getApplicationContext()).rememberUserAuthEntry(mEmailString, mPasswordString);

                GBNetworkRequest request = new GBNetworkRequest();
                // Nobody is signed in yet: the HTTP client refuses authenticated calls without a uuid.
                request.disableAuthentication();
                request.setType(GBHttpClient.GBRequestType.POST);
                // The content type matches the body from getPOSTQuery, which request.getPOSTQuery
                // encodes as form fields.
                request.setContentType("application/x-www-form-urlencoded; charset=UTF-8");

                String baseURL = GBEndpointConfig.getLoginCreateSubmitURL();
                // When encoding throws IOException, the stack trace is printed and the request is
                // still configured and sent without post data set here.
                try {
                    String postQuery =
                            request.getPOSTQuery(getPostQuery(mEmailString, mPasswordString, mFirstNameString, mLastNameString));
                    request.setPostData(postQuery);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                request.setBaseUrl(baseURL);

                // The response body is parsed into LoginApiObjects, which is why the success
                // branch can cast downloadObject to that type.
                NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                    @Override
                    public void onDownloaded(final GBDownloaderStatusCodes downloadStatus, final Object downloadObject) {

                        // The reply can arrive after the fragment has left its activity. This
                        // guard skips all UI work then, since getActivity and the views would no
                        // longer be usable.
                        if (SignUpFragment.this.isAdded() && !SignUpFragment.this.isRemoving() && !SignUpFragment.this.isDetached()) {
                            // Stays false on every failure path, so the block at the end unlocks
                            // the form. When the account is created the form stays locked and the
                            // progress bar stays visible while the user data loads.
                            boolean accountCreated = false;

                            if (downloadStatus == GBDownloaderStatusCodes.SUCCESS) {
                                LoginApiObjects responseObject = (LoginApiObjects) downloadObject;
                                // Status code 0 means the account was created. Code 1 is a
                                // rejection with a short error code. Any other code, like a failed
                                // download, only shows the generic toast.
                                if (responseObject.getStatus().getCode().intValue() == 0) {

                                    Preference pref = Preference.getInstance(getActivity().getApplicationContext());
                                    pref.addUserAuthDetails(responseObject);
                                    // Stores the returned auth details and sets the guest
                                    // onboarding state to null for the newly signed-up user.
                                    pref.updateGuestOnboardingState(null);

                                    // User data is fetched only when GBAppConfig reports a
                                    // logged-in user after the details are stored. The activity's
                                    // sync listener receives the result, along with the
                                    // new-account flag and the analytics labels.
                                    if (GBAppConfig.isUserLoggedIn()) {

                                        GlobalDataFetcher.fetchUserData(
                                                ((LoginActivityV1) getActivity()).getUserSyncListener(),
                                                responseObject.getNewAccountCreated(), "Sign Up",
                                                "SignupSuccess", "Sign up Form");

                                    }
                                    accountCreated = true;
                                } else {
                                    if (responseObject.getStatus().getCode().intValue() == 1) {
                                        enableUi();

                                        // The short error code is compared with a string resource.
                                        // A match sends the submitted email to the host's
                                        // already-exists handling; any other code re-runs the
                                        // field markers.
                                        if (responseObject.getShortErrorCode().equals(
                                                getActivity().getResources().getString(R.string.already_exist_user_response))) {
                                            mSignUpListener.onAccountAlreadyExistUserFragmentCall(mEmailString);

                                        } else {
                                            shownInvalidEntry();
                                        }
                                    } else {
                                        ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                                    }
                                }

                            } else {
                                ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                            }

                            // All outcomes other than account creation hide the progress bar and
                            // re-enable the form, including after a toast or the already-exists
                            // callback.
                            if (!accountCreated) {
                                mLoginProgressBar.setVisibility(View.GONE);
                                mGetStartedButton.setEnabled(true);
                                mGetStartedButton.setClickable(true);
                                enableUi();

                            }
                        }
                    }
                }, LoginApiObjects.class);

            }

        }
    }

    /**
     * Maps form field names to values. The four user inputs go under names read from string
     * resources, so renaming a field needs only a resource change; four fixed parameters set
     * output format, checkout path, device type and remember-me. HashMap gives no field order.
     */
    private HashMap<String, String> getPostQuery(final String email, final String password, final String firstName,
            final String lastName) {
        HashMap<String, String > queryMap = new HashMap<>();
        try {
            queryMap.put(getResources().getString(R.string.signUp_query_firstName), firstName);
            queryMap.put(getResources().getString(R.string.signUp_query_LastName), lastName);
            queryMap.put(getResources().getString(R.string.signUp_query_email), email);
            queryMap.put(getResources().getString(R.string.signUp_query_password), password);
            queryMap.put("output", "json,https");
            queryMap.put("checkout_url", "/");
            queryMap.put("device_type", "android");
            queryMap.put("remember_me", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queryMap;
    }

    /**
     * Starts the guest onboarding activity through ScreenDispatcher, passing the current
     * activity's intent along. It then finishes this activity so back does not return to sign-up.
     */
    private void onSuccess() {
        Intent intent = new Intent(getActivity().getApplicationContext(), GuestOnBoardingActivity.class);
        ScreenDispatcher.startActivity(getContext(), getActivity().getIntent(), intent, (GBActivity) getContext(), false);
        getActivity().finish();
    }

    /**
     * Callbacks the host activity implements for the actions this fragment does not handle itself.
     */
    public interface ISignUpListener {
        void onGoogleSignUpClick();

        void onFbSignUpClick();

        /**
         * Receives the email as submitted, taken from the snapshot in getStartedClick rather than
         * the live field.
         */
        void onAccountAlreadyExistUserFragmentCall(String mEmail);
        
        void onTermsAndConditionClick();

        void onPrivacyPolicyClick();

    }

    /**
     * Set in onAttach. The click listener, the link listener and the response callback all call
     * it.
     */
    private ISignUpListener mSignUpListener;
    /**
     * The email error label. Unlike the other error labels, its text is never set in code; only
     * its visibility changes.
     */
    private TextView mInvalidEmail;

}

/*
 * Drives a re-login screen shown as a centred dialog inside a fragment, acting as the view half of
 * a presenter contract. onViewCreated builds a LoginModel and a UserReLoginPresenter around it,
 * then wires the email and password fields and the four sign-in buttons so that typing, clicks and
 * sign-in results go to the presenter. The presenter calls back into this class to show errors,
 * the progress bar, toasts and the offline dialog, to lock or unlock the buttons, or to open the
 * home screen. Almost every method looks widgets up through view!!, so it may run only while the
 * fragment's view exists; isFragmentInactive lets callers check that first. Google and Facebook
 * results come back through onActivityResult, and onPause stops the Google API client.
 */
package com.garmevel.gbcloset.login.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.home.ui.HomeActivityV1
import com.garmevel.gbcloset.login.data.LoginModel

import org.json.JSONException

class UserReLoginView : GBFragment(), IUserReLoginContract.View {
    private var userReLoginPresenter: UserReLoginPresenter? = null
    /**
     * Index of the right-hand slot in the array from getCompoundDrawables, which is ordered left,
     * top, right, bottom. The touch listener uses it to measure the clear-cross icon.
     */
    private val drawableRight = 2
    /**
     * Set in onViewCreated and shared with the presenter. onPause reaches it with a safe call, so
     * it is a no-op if the view was never created.
     */
    private var loginModel: LoginModel? = null

    /**
     * With no container, no view is inflated and null is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.inflate(R.layout.user_relogin_screen_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The model must exist before the presenter, which takes it as a constructor argument.
        // initializeUI runs before loginModel.initialize(), so listeners are attached before the
        // model starts.
        loginModel = LoginModel(context, activity)
        userReLoginPresenter = UserReLoginPresenter(this, loginModel!!)
        initializeUI()
        loginModel!!.initialize()
    }

    /**
     * Sizes the dialog box to 90% of the screen width and lets its height wrap its content. For
     * example, a 1080 px wide display gives (1080 * 0.9).toInt() = 972 px. Nothing changes if the
     * fragment has no context.
     */
    override fun setReLoginDialogWidth() {
        context?.let {
            val displayWidth = it.resources?.displayMetrics?.widthPixels
            val dialogWindowWidth = (displayWidth?.times(0.9))?.toInt()
            val layoutParams = RelativeLayout.LayoutParams(dialogWindowWidth!!, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            view!!.findViewById<RelativeLayout>(R.id.user_relogin_dialog).layoutParams = layoutParams
        }
    }

    /**
     * Both fields start with no cross icon. The progress bar starts hidden, so the screen opens
     * idle until the presenter calls showLoginScreenProgressBar.
     */
    override fun initializeUI() {
        setReLoginDialogWidth()
        view!!.findViewById<EditText>(R.id.email_edit_text).addTextChangedListener(getEmailTextChangeWatcher())
        setEmailDrawable(false)
        view!!.findViewById<EditText>(R.id.email_edit_text).setOnTouchListener(getCloseButtonTouchListener())

        view!!.findViewById<EditText>(R.id.password_edit_text).addTextChangedListener(getPasswordTextChangeWatcher())
        setPasswordDrawable(false)
        view!!.findViewById<EditText>(R.id.password_edit_text).setOnTouchListener(getCloseButtonTouchListener())
        attachClickListeners()
        hideLoginScreenProgressBar()
        underlineForgotPasswordText()
    }

    /**
     * ORing in the flag keeps any paint flags the TextView already has.
     */
    override fun underlineForgotPasswordText() {
        view!!.findViewById<TextView>(R.id.forgot_password_textView).paintFlags =
            view!!.findViewById<TextView>(R.id.forgot_password_textView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun attachClickListeners() {
        attachClickListenerToNativeLoginButton()
        attachClickListenerToForgotPasswordButton()
        attachClickListenerToFbLoginButton()
        attachClickListenerToGoogleLoginButton()
    }

    override fun attachClickListenerToGoogleLoginButton() {
        view!!.findViewById<LinearLayout>(R.id.Google_sign_in_button).setOnClickListener { userReLoginPresenter?.onGoogleLoginButtonClicked() }
    }

    override fun attachClickListenerToFbLoginButton() {
        view!!.findViewById<LinearLayout>(R.id.fb_sign_in_button).setOnClickListener { userReLoginPresenter?.onFacebookLoginButtonClicked() }
    }

    /**
     * The keyboard is hidden before the forgot-password fragment is added, so it does not stay
     * open over the new screen.
     */
    override fun attachClickListenerToForgotPasswordButton() {
        view!!.findViewById<TextView>(R.id.forgot_password_textView).setOnClickListener {
            hideVirtualKeyboard()
            launchForgotPasswordFragment()
        }
    }

    /**
     * Refreshes review info and experiment data, then starts the home activity. CLEAR_TASK with
     * NEW_TASK empties the current task, so Back cannot return to this screen. The host context
     * must be a GBActivity because it is cast in order to finish it.
     */
    override fun startActivityWithIntent() {
        GlobalDataFetcher.fetchUserAppReviewInfo()
        context?.let {
            GBServices.abTestingService.refreshExperimentData(it, null)
            val startHomeActivityIntent = Intent(context, HomeActivityV1::class.java)
            startHomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(startHomeActivityIntent)
            (context as GBActivity).finish()
        }
    }

    /**
     * Marks both fields as failed: cursors hidden, crosses removed, dividers red and the password
     * error text shown. The touch listener undoes the red and the error when the user taps back
     * into a non-empty field.
     */
    override fun updateLoginScreenUiApiFailureResponse() {
        view!!.findViewById<EditText>(R.id.email_edit_text).isCursorVisible = false
        setEmailDrawable(false)
        view!!.findViewById<View>(R.id.view_email_divider_bottom).setBackgroundColor(Color.RED)

        view!!.findViewById<TextView>(R.id.error_password).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.password_edit_text).isCursorVisible = false
        setPasswordDrawable(false)
        view!!.findViewById<View>(R.id.view_password_divider_bottom).setBackgroundColor(Color.RED)
    }

    /**
     * Applies the same failed-input styling to both fields when the credentials are rejected.
     */
    override fun handleUIOnIncorrectCredentialsInput() {
        view!!.findViewById<EditText>(R.id.email_edit_text).isCursorVisible = false
        setEmailDrawable(false)
        view!!.findViewById<View>(R.id.view_email_divider_bottom).setBackgroundColor(Color.RED)

        view!!.findViewById<TextView>(R.id.error_password).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.password_edit_text).isCursorVisible = false
        setPasswordDrawable(false)
        view!!.findViewById<View>(R.id.view_password_divider_bottom).setBackgroundColor(Color.RED)
    }

    /**
     * Builds a title-less Dialog from the custom alert layout. Its single button only dismisses
     * it. context!! requires the fragment to be attached.
     */
    override fun showNoNetworkConnectivityErrorDialog() {
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_view_layout)

        dialog.findViewById<TextView>(R.id.title_alert_id).text = resources.getString(R.string.Error)
        dialog.findViewById<TextView>(R.id.alert_dialog_message_id).text = resources.getString(R.string.Network_Connection)
        dialog.findViewById<Button>(R.id.alert_dialog_button_id).text = resources.getString(R.string.Close_Button)

        dialog.findViewById<Button>(R.id.alert_dialog_button_id).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun isNetworkConnectivityAvailable(): Boolean = NetworkService.getConnectivityInfo().isConnected(context)

    override fun hideLoginScreenProgressBar() {
        view!!.findViewById<ProgressBar>(R.id.login_progress_bar).visibility = View.GONE
    }

    override fun showLoginScreenProgressBar() {
        view!!.findViewById<ProgressBar>(R.id.login_progress_bar).visibility = View.VISIBLE
    }

    /**
     * The forgot-password event is reported through the presenter before the fragment is added to
     * R.id.fragment_container under the tag "ForgotPasswordFragment".
     */
    override fun launchForgotPasswordFragment() {
        userReLoginPresenter?.clickForgotPasswordOptionCustomEvent()
        val forgotPasswordFragment = ForgotPasswordFragment()
        (context as GBActivity).addFragment(R.id.fragment_container, (context as GBActivity).getSupportFragmentManager(),
            forgotPasswordFragment, "ForgotPasswordFragment")
    }

    /**
     * The keyboard is hidden using the token of whichever window holds focus. If nothing has
     * focus, no call is made.
     */
    override fun hideVirtualKeyboard() {
        val view = activity?.currentFocus
        if (view != null) {
            val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Both fields are read when the button is clicked, not earlier. A JSONException thrown by the
     * presenter is printed rather than allowed to crash the click handler.
     */
    override fun attachClickListenerToNativeLoginButton() {
        view!!.findViewById<Button>(R.id.log_in_button).setOnClickListener {
            try {
                userReLoginPresenter?.onNativeLoginButtonClicked(view!!.findViewById<EditText>(R.id.email_edit_text).text.toString(),
                    view!!.findViewById<EditText>(R.id.password_edit_text).text.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One listener is shared by both fields and tells them apart by view id. It acts only on
     * ACTION_UP, and only when the field has text: it restores the cursor, the cross and a grey
     * divider. It returns true only when the release lands on the cross and the text is cleared.
     * Every other touch returns false, so the EditText still handles focus and cursor placement
     * normally.
     */
    override fun getCloseButtonTouchListener(): View.OnTouchListener {
        return View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                when (v.id) {
                    R.id.email_edit_text -> {
                        view!!.findViewById<EditText>(R.id.email_edit_text).isCursorVisible = true
                        if (view!!.findViewById<EditText>(R.id.email_edit_text).text.isNotEmpty()) {
                            view!!.findViewById<EditText>(R.id.email_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_icon_cross_edit_text_grey, 0)
                            context?.let {
                                view!!.findViewById<View>(R.id.view_email_divider_bottom).setBackgroundColor(
                                    ContextCompat.getColor(it, R.color.advisor_grey))
                            }
                            when {
                                // The cross is set just above, so slot 2 is non-null here. The hit
                                // strip is as wide as the icon: with width = 1000 and an icon 48
                                // px wide, a release at x 952 or more clears the field.
                                event.x >= (view!!.findViewById<EditText>(R.id.email_edit_text).width
                                    - view!!.findViewById<EditText>(R.id.email_edit_text).compoundDrawables[drawableRight].bounds.width()) -> {
                                    view!!.findViewById<EditText>(R.id.email_edit_text).text = null
                                    return@OnTouchListener true
                                }
                            }
                        }
                    }
                    R.id.password_edit_text -> {
                        // Touching the password field always hides the error text, even when the
                        // field is empty.
                        view!!.findViewById<TextView>(R.id.error_password).visibility = View.GONE
                        view!!.findViewById<EditText>(R.id.password_edit_text).isCursorVisible = true
                        if (view!!.findViewById<EditText>(R.id.password_edit_text).text.isNotEmpty()) {
                            view!!.findViewById<EditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_icon_cross_edit_text_grey, 0)
                            context?.let {
                                view!!.findViewById<View>(R.id.view_password_divider_bottom).setBackgroundColor(
                                    ContextCompat.getColor(it, R.color.advisor_grey))
                            }
                            when {
                                // The hit test works the same way as for email: a release within
                                // the cross icon's width from the right edge empties the password.
                                event.x >= (view!!.findViewById<EditText>(R.id.password_edit_text).width
                                    - view!!.findViewById<EditText>(R.id.password_edit_text).compoundDrawables[drawableRight].bounds.width()) -> {
                                    // Clearing the text fires the password watcher, so the
                                    // presenter sees the empty value.
                                    view!!.findViewById<EditText>(R.id.password_edit_text).text = null
                                    return@OnTouchListener true
                                }
                            }
                        }
                    }
                }
            }
            // false is returned so the EditText's own touch handling still runs.
            return@OnTouchListener false
        }
    }

    /**
     * A resource id of 0 means no drawable, so the false branch removes the cross from every side
     * of the email field.
     */
    override fun setEmailDrawable(withDrawable: Boolean) {
        if (withDrawable) {
            view!!.findViewById<EditText>(R.id.email_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_icon_cross_edit_text_grey, 0)
        } else {
            view!!.findViewById<EditText>(R.id.email_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun setPasswordDrawable(withDrawable: Boolean) {
        if (withDrawable) {
            view!!.findViewById<EditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_icon_cross_edit_text_grey, 0)
        } else {
            view!!.findViewById<EditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Only afterTextChanged forwards anything. It passes the whole Editable to the presenter after
     * every edit, including when the text is cleared by the touch listener.
     */
    override fun getEmailTextChangeWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                userReLoginPresenter?.onEmailTextChanged(s)
            }
        }
    }

    /**
     * The Google, Facebook and login buttons get both enabled and clickable set. The
     * forgot-password text gets only clickable set, so its enabled state is never changed here.
     */
    override fun updateButtonsState(isEnable: Boolean) {
        if (isEnable) {
            view!!.findViewById<LinearLayout>(R.id.Google_sign_in_button).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.Google_sign_in_button).isClickable = true

            view!!.findViewById<LinearLayout>(R.id.fb_sign_in_button).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.fb_sign_in_button).isClickable = true

            view!!.findViewById<Button>(R.id.log_in_button).isEnabled = true
            view!!.findViewById<Button>(R.id.log_in_button).isClickable = true

            view!!.findViewById<TextView>(R.id.forgot_password_textView).isClickable = true
        } else {
            view!!.findViewById<LinearLayout>(R.id.Google_sign_in_button).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.Google_sign_in_button).isClickable = false

            view!!.findViewById<LinearLayout>(R.id.fb_sign_in_button).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.fb_sign_in_button).isClickable = false

            view!!.findViewById<Button>(R.id.log_in_button).isEnabled = false
            view!!.findViewById<Button>(R.id.log_in_button).isClickable = false

            view!!.findViewById<TextView>(R.id.forgot_password_textView).isClickable = false
        }
    }

    /**
     * Returns true when the fragment is detached, not added or being removed, i.e. when its view
     * should not be touched.
     */
    override fun isFragmentInactive() = isDetached || !isAdded || isRemoving

    /**
     * The when is used as an expression over the enum, so it must cover every ToastMessageTypes
     * constant, and a new constant will not compile until it is added here. SOMETHING_WENT_WRONG
     * and UNKNOWN_ERROR show the same string. No toast appears without a context.
     */
    override fun showErrorToastMessage(type: ToastMessageTypes) {
        context?.let {
            val msg = when (type) {
                ToastMessageTypes.NO_NETWORK -> {
                    it.resources.getString(R.string.no_network_msg)
                }
                ToastMessageTypes.SOMETHING_WENT_WRONG -> {
                    it.resources.getString(R.string.something_went_wrong)
                }
                ToastMessageTypes.APP_CRASHED -> {
                    it.resources.getString(R.string.crash_toast_msg)
                }
                ToastMessageTypes.OUTDATED_GOOGLE_PLAY_SERVICES -> {
                    it.resources.getString(R.string.update_google_play_services)
                }
                ToastMessageTypes.UNAVAILABLE_GOOGLE_PLAY_SERVICES -> {
                    it.resources.getString(R.string.download_google_play_services)
                }
                ToastMessageTypes.UNKNOWN_ERROR -> {
                    it.resources.getString(R.string.something_went_wrong)
                }
            }
            Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getPasswordTextChangeWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                userReLoginPresenter?.onPasswordTextChanged(s)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without an Intent are dropped before either branch runs, so neither the Google
        // nor the Facebook handler sees them.
        if (data == null) {
            return
        }
        // 11 and 22 are the Google sign-in request codes; anything else is a Facebook result
        if (requestCode == LoginModel.GOOGLE_SIGN_IN_REQUEST_CODE || requestCode == 22) {
            // The Intent is turned into a GoogleSignInResult before it reaches the presenter.
            val result: GoogleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            userReLoginPresenter?.handleGoogleActivityResult(result)
        } else {
            // Every result that is not a Google request code is passed on as a Facebook result,
            // with its codes unchanged. GBUtils.reLoggingViaFb(false) is called afterwards.
            userReLoginPresenter?.handleFbLoginResult(requestCode, resultCode, data)
            GBUtils.reLoggingViaFb(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // The Google client is stopped on every pause, not only when the fragment is finishing.
        loginModel?.stopGoogleApiClient(activity)
    }
}

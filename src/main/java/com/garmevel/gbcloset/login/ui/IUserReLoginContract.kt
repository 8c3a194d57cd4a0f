/*
 * Declares the contract between a re-login screen and its presenter. The View exposes UI actions
 * such as attaching listeners, toggling buttons and progress, showing errors and launching
 * forgot-password. It also answers queries about network availability and fragment state. The
 * Presenter receives text changes, button taps and Facebook or Google sign-in results, validates
 * email and password, and records analytics events. Login responses come back through
 * onLoginApiResponseFetched with the downloader status and the sign-in medium.
 */
package com.garmevel.gbcloset.login.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.login.Utils.LoginApiObjects

interface IUserReLoginContract {
    interface Presenter {
        fun onEmailTextChanged(emailText: Editable)
        fun onPasswordTextChanged(passwordText: Editable)
        fun onFacebookLoginButtonClicked()
        fun onGoogleLoginButtonClicked()
        fun clickForgotPasswordOptionCustomEvent()
        fun handleGoogleActivityResult(signInResult: GoogleSignInResult?)
        fun onNativeLoginButtonClicked(emailText: String?, passwordText: String?)
        fun handleFbLoginResult(requestCode: Int, resultCode: Int, data: Intent)
        /**
         * signInMedium is a plain Int, so the caller and the implementation must agree on which
         * number stands for which login route.
         */
        fun onLoginApiResponseFetched(downloaderStatusCode: GBDownloaderStatusCodes, loginObject: com.garmevel.gbcloset.login.Utils.LoginApiObjects?, signInMedium: Int)
        fun onUserDataSyncSuccess()
        /**
         * Both checks return true when the input is rejected, the reverse of an isValid style
         * check.
         */
        fun isInvalidPassword(password: String?): Boolean
        fun isInvalidEmail(email: String?): Boolean
        fun pushInvalidLoginCustomEvent(errorType: String)
        fun pushLoginButtonClickCustomEvent()
        fun pushTapFacebookLoginCustomEvent()
        fun pushTapGoogleLoginCustomEvent()
    }

    interface View {
        fun initializeUI()
        fun setReLoginDialogWidth()
        fun attachClickListeners()
        fun attachClickListenerToFbLoginButton()
        fun attachClickListenerToGoogleLoginButton()
        fun attachClickListenerToForgotPasswordButton()
        fun attachClickListenerToNativeLoginButton()
        fun updateButtonsState(state: Boolean)
        fun updateLoginScreenUiApiFailureResponse()
        fun handleUIOnIncorrectCredentialsInput()
        fun startActivityWithIntent()
        fun setPasswordDrawable(setError: Boolean)
        fun setEmailDrawable(setError: Boolean)
        fun launchForgotPasswordFragment()
        fun showNoNetworkConnectivityErrorDialog()
        fun showErrorToastMessage(errorType: ToastMessageTypes)
        fun hideVirtualKeyboard()
        fun showLoginScreenProgressBar()
        /**
         * These two queries let the presenter check connectivity and fragment state while the
         * Android state checks stay inside the view.
         */
        fun isNetworkConnectivityAvailable(): Boolean
        fun isFragmentInactive(): Boolean
        fun hideLoginScreenProgressBar()
        /**
         * The view supplies the watchers and the close-button touch listener that get attached.
         */
        fun getEmailTextChangeWatcher(): TextWatcher
        fun getPasswordTextChangeWatcher(): TextWatcher
        fun getCloseButtonTouchListener(): android.view.View.OnTouchListener
        fun underlineForgotPasswordText()

    }

}

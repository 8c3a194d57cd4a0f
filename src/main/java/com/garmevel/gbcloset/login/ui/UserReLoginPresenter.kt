/*
 * Drives a re-login screen that offers email/password, Facebook and Google sign-in, keeping all UI
 * work behind the view contract and all network and storage work behind LoginModel. Each button
 * handler hands LoginModel a GBDownloaderStatusListener that routes the result into
 * onLoginApiResponseFetched, tagged with the sign-in mode it came from. A status code of 0 stores
 * the auth details and starts a user data fetch with a UserSyncListener, whose callback pushes an
 * analytics event and then calls onUserDataSyncSuccess. onUserDataSyncSuccess loads persona data,
 * handles a change of user UUID and opens the next activity. Any other outcome hides the progress
 * bar and re-enables the buttons. Facebook and Google activity results come back through
 * handleFbLoginResult and handleGoogleActivityResult.
 */
package com.garmevel.gbcloset.login.ui

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.garmevel.gbcloset.collections.objects.PersonaDataLoader
import com.garmevel.gbcloset.collections.objects.response.Persona
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.GBDownloaderStatusListener
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBLogger
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher
import platform.caastle.com.caastleinfa.network.IUserSyncListener
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.login.LoginConstants
import com.garmevel.gbcloset.login.Utils.LoginApiObjects
import com.garmevel.gbcloset.login.data.LoginModel
import org.json.JSONException
import java.util.regex.Pattern

class UserReLoginPresenter(private val view: IUserReLoginContract.View, private val loginModel: LoginModel) : IUserReLoginContract.Presenter {

    private val gbLogger = GBLogger(this.javaClass)

    @Throws(JSONException::class)
    override fun onNativeLoginButtonClicked(emailText: String?, passwordText: String?) {
        view.hideVirtualKeyboard()
        // The analytics event is pushed before the connectivity check, so every tap is counted,
        // including taps that fail validation or happen offline.
        pushLoginButtonClickCustomEvent()
        if (!view.isNetworkConnectivityAvailable()) {
            view.showNoNetworkConnectivityErrorDialog()
        } else {
            if (isInvalidEmail(emailText) || isInvalidPassword(passwordText)) {
                view.handleUIOnIncorrectCredentialsInput()
                gbLogger.info("Email : $emailText" + "  Password : ********")
            } else {
                gbLogger.info("Email : $emailText" + "  Password : ********")
                view.showLoginScreenProgressBar()
                // Credentials are remembered and the buttons disabled before the request starts.
                // The buttons stay disabled until onLoginApiResponseFetched either continues the
                // flow or runs its failure cleanup.
                loginModel.rememberUserCredentials(emailText, passwordText)
                view.updateButtonsState(false)
                // A non-null payload is cast to LoginApiObjects. A null payload is passed on as
                // null, which onLoginApiResponseFetched reports as a failure. The mode argument
                // picks which branch handles the response.
                val callbackListener = GBDownloaderStatusListener<Any> { status, loginObjects -> if (loginObjects != null)
                {
                    onLoginApiResponseFetched(status, loginObjects as LoginApiObjects?, loginModel.nativeLoginMode)
                }
                else
                {
                    onLoginApiResponseFetched(status, null, loginModel.nativeLoginMode)
                }
                }
                // The non-null assertions depend on the validation above: isInvalidEmail and
                // isInvalidPassword both return true for null, so null input never reaches this
                // call.
                loginModel.loginWithUserAndPassword(emailText!!, passwordText!!, callbackListener)

            }
        }
    }

    override fun onFacebookLoginButtonClicked() {
        pushTapFacebookLoginCustomEvent()
        view.hideVirtualKeyboard()
        // Unlike the native path, there is no connectivity check and no progress bar here. The
        // progress bar is shown later, in handleFbLoginResult.
        GBUtils.reLoggingViaFb(true)
        val callbackListener = GBDownloaderStatusListener<Any> { status, loginObjects -> if (loginObjects != null)
        {
            onLoginApiResponseFetched(status, loginObjects as LoginApiObjects?, loginModel.fbSignInMode)
        }
        else
        {
            onLoginApiResponseFetched(status, null, loginModel.fbSignInMode)
        }
        }
        loginModel.loginWithFacebook(callbackListener)

    }

    override fun pushTapFacebookLoginCustomEvent() {
        GBGoogleAnalytics.pushCustomEvent("Re-login Popup", "Re-login Popup", "TapFacebookLogin", "")
    }

    override fun pushTapGoogleLoginCustomEvent() {
        GBGoogleAnalytics.pushCustomEvent("Re-login Popup", "Re-login Popup", "TapGoogleLogin", "")
    }

    override fun onGoogleLoginButtonClicked() {
        pushTapGoogleLoginCustomEvent()
        val googlePlayServiceStatus = loginModel.checkGooglePlayServiceAvailabilityStatus()
        // Only SUCCESS starts the Google sign-in. An outdated or missing Play Services install
        // gets its own toast, and every other status code shows the unknown-error toast without
        // starting a login.
        when (googlePlayServiceStatus) {
            ConnectionResult.SUCCESS -> {

                view.hideVirtualKeyboard()
                val callbackListener = GBDownloaderStatusListener<Any> { status, loginObjects -> if (loginObjects != null)
                {
                    onLoginApiResponseFetched(status, loginObjects as LoginApiObjects?, loginModel.googleSignInMode)
                }
                else
                {
                    onLoginApiResponseFetched(status, null, loginModel.googleSignInMode)
                }
                }
                loginModel.loginWithGoogle(callbackListener)

            }
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> view.showErrorToastMessage(ToastMessageTypes.OUTDATED_GOOGLE_PLAY_SERVICES)
            ConnectionResult.SERVICE_MISSING -> view.showErrorToastMessage(ToastMessageTypes.UNAVAILABLE_GOOGLE_PLAY_SERVICES)
            else -> view.showErrorToastMessage(ToastMessageTypes.UNKNOWN_ERROR)
        }
    }

    override fun onLoginApiResponseFetched(status: GBDownloaderStatusCodes, loginObject: LoginApiObjects?, signInMode: Int) {
        // When isFragmentInactive returns true, the response is dropped entirely, including
        // the failure cleanup at the end, so the progress bar and button state stay as they are.
        if (view.isFragmentInactive()) {
            return
        }
        // This flag is set only when the status is SUCCESS, the object is non-null, the mode is
        // one of the three known modes and the status code is 0. Every other path falls through to
        // the single cleanup at the end. For example, a native response with code 1 updates the
        // failure UI, pushes "LoginFailed", hides the progress bar and re-enables the buttons.
        var loginSuccessful = false
        if (loginObject != null) {
            when (status) {
                GBDownloaderStatusCodes.SUCCESS -> {
                    when (signInMode) {
                        loginModel.nativeLoginMode -> {

                            // This event is sent only for native logins, and it is sent for every
                            // SUCCESS response before the status code is checked.
                            loginModel.sendCustomFabricEventNativeLogin()
                            when (loginObject.status.code) {
                                // Code 0 keeps the progress bar visible and the buttons disabled
                                // while user data is fetched. The UserSyncListener continues the
                                // flow from there.
                                0 -> { loginModel.updateUserAuthDetailsPreference(loginObject)
                                    view.showLoginScreenProgressBar()
                                view.updateButtonsState(false)
                                loginModel.fetchUserDataAfterLogin(loginObject, UserSyncListener(), signInMode)
                                gbLogger.info("status :$status")
                                loginSuccessful = true }
                                // Only the native mode treats code 1 as a credentials failure with
                                // its own UI. Google and Facebook show the generic toast for any
                                // non-zero code.
                                1 ->{
                                    gbLogger.info("status :$status")
                                    view.updateLoginScreenUiApiFailureResponse()}
                                else -> view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
                            }
                        }
                        loginModel.googleSignInMode -> {
                            when (loginObject.status.code) {
                                0 -> { loginModel.updateUserAuthDetailsPreference(loginObject)
                                    view.showLoginScreenProgressBar()
                                view.updateButtonsState(false)
                                loginModel.fetchUserDataAfterLogin(loginObject, UserSyncListener(), signInMode)
                                loginSuccessful = true }
                                else -> view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
                            }
                        }
                        loginModel.fbSignInMode -> {
                            when (loginObject.status.code) {
                                0 ->{ loginModel.updateUserAuthDetailsPreference(loginObject)
                                    view.showLoginScreenProgressBar()
                                view.updateButtonsState(false)
                                loginModel.fetchUserDataAfterLogin(loginObject, UserSyncListener(), signInMode)
                                loginSuccessful = true }
                                else -> view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
                            }
                        }
                    }
                }
                else -> view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
            }
        } else {
            view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
        }
        // The event action records which route failed. A sign-in mode that matches none of the
        // three known modes is also reported as "LoginFailed", and it still gets the cleanup.
        if (!loginSuccessful) {
            if (signInMode == loginModel.googleSignInMode) {
                pushInvalidLoginCustomEvent("TapGoogleLogin")
            } else if (signInMode == loginModel.fbSignInMode) {
                pushInvalidLoginCustomEvent("TapFacebookLogin")
            } else {
                pushInvalidLoginCustomEvent("LoginFailed")
            }
            view.hideLoginScreenProgressBar()
            view.updateButtonsState(true)
        }
    }

    override fun pushInvalidLoginCustomEvent(eventAction: String) {
        GBGoogleAnalytics.pushCustomEvent("Re-login Popup", "Re-login Popup", eventAction, "INVALID LOGIN")
    }

    override fun isInvalidPassword(passwordText: String?): Boolean {
        // A password is rejected if it is null or blank, shorter than PASSWORD_CHARCTER_LIMIT, or
        // contains a space anywhere. For example, "abc def1" fails on the space even if it meets
        // the length limit.
        return passwordText.isNullOrBlank() || passwordText!!.length < LoginConstants.PASSWORD_CHARCTER_LIMIT || passwordText.contains(" ")
    }

    override fun pushLoginButtonClickCustomEvent() {
        GBGoogleAnalytics.pushCustomEvent("Re-login Popup", "Re-login Popup", "TapEmailLogin", "")
    }

    override fun clickForgotPasswordOptionCustomEvent() {
        GBGoogleAnalytics.pushCustomEvent("Re-login Popup", "Re-login Popup", "ClickForgotPassword", "")
    }

    override fun onPasswordTextChanged(passwordText: Editable) {
        // The drawable state only tracks whether the field is empty; no validation runs on each
        // keystroke.
        if (passwordText.isNotEmpty()) {
            view.setPasswordDrawable(true)
        } else {
            view.setPasswordDrawable(false)
        }
    }

    override fun isInvalidEmail(email: String?): Boolean {
        val EMAIL_PATTERN = "^((?!^\\.)(?!.*\\.{2})([\\w!#$%&'*+\\-\\/=?\\^`.{|}~]*)[^.\\s<>(),:;\"@\\[\\]])@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+\$"
        return when {
            email.isNullOrBlank() -> {
                true
            }
            ! Pattern.compile(EMAIL_PATTERN).matcher(email).matches() -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onEmailTextChanged(emailText: Editable) {
        if (emailText.isNotEmpty()) {
            view.setEmailDrawable(true)
        } else {
            view.setEmailDrawable(false)
        }
    }

    override fun onUserDataSyncSuccess() {
        view.showLoginScreenProgressBar()
        val personaLoader = PersonaDataLoader()
        // The listener sets the custom dimension only when the load succeeds, the status code is
        // 0, and the allocation info has both a segment allocation and an experiment version. In
        // every other case it does nothing.
        personaLoader.attachListener{ status: GBDownloaderStatusCodes?, response: Any? ->
            var personaResponse : Persona? = response as Persona?
            if (status == GBDownloaderStatusCodes.SUCCESS && response != null && personaResponse != null) {
                if (personaResponse?.getStatus() != null && personaResponse.getStatus()?.getStatusCode() == 0 &&
                    personaResponse!!.getSettings()?.getAllocationInfo() != null &&
                    personaResponse.getSettings()?.getAllocationInfo()!!.getSegmentAllocation() != null &&
                    personaResponse.getSettings()?.getAllocationInfo()!!.getExperimentVersion() != null) {
                    // quizMajorVersion takes priority, and the value is only derived from
                    // quizVersion when it is absent. A segment of "A" with version "3" gives the
                    // dimension value "A_3".
                    var personaQuizVersionToSend: String? = null
                    if (personaResponse.quizMajorVersion != null) {
                        personaQuizVersionToSend = personaResponse.quizMajorVersion
                    } else {
                        personaQuizVersionToSend = GBUtils.getPersonaQuizVersion(personaResponse.quizVersion)
                    }
                    GBGoogleAnalytics.setCustomDimension("Splash", "GBExpSavileRow", personaResponse.settings.allocationInfo.segmentAllocation + "_" + personaQuizVersionToSend)
            } }
        }

        // A user change means: the current UUID is non-empty, the previous UUID is not "0", and
        // the two differ ignoring case. When all three hold, every inbox message is deleted, and
        // this happens before requestSDK is called further down.
        if (!TextUtils.isEmpty(loginModel.currentUUID) && "0" != loginModel.previousUUID && !loginModel .currentUUID.equals(loginModel.previousUUID,true)) {
            //logic to remove the messages from Notifications center-Inbox when user UUID changes logout and re-login scenarios
            val inboxMessages = GBServices . notificationCenter . getInboxMessages ();
            if (inboxMessages != null && inboxMessages.size > 0) {
                for (i in 0 until inboxMessages.size) {
                    val message = inboxMessages[i];
                    GBServices.notificationCenter.deleteMessage(message)
                    }
                }
            }
        // The listener was attached above, so it is already in place when this sync is started.
        personaLoader.syncPersonaData(true, false);
        GBServices.notificationCenter.requestSDK();

        GlobalDataFetcher.fetchUserReferralId();

        // This is the same user-change test as above, repeated after the persona sync, the
        // notification SDK request and the referral id fetch.
        if (!TextUtils.isEmpty(loginModel.currentUUID) && "0" != loginModel.previousUUID && !loginModel.currentUUID.equals(loginModel.previousUUID,true)) {
            //start a new analytics session and switch notifications back on when a different user logs in

            GBGoogleAnalytics.pushStartNewSessionData("Login", "newSessionEvent", "System", "ForceNewSession", "new")
            loginModel.setNotificationPrefOn()
            GBServices.notificationCenter.setAlertTag()
        }
        // The next activity is started on every call, whether or not the user changed.
        view.startActivityWithIntent()
    }


    /**
     * UserSyncListener class implements the callback method to handle the user data after sync
     */
    private inner class UserSyncListener : IUserSyncListener {

        /**
         * At least two arguments (category and action) are needed; with fewer, nothing happens,
         * onUserDataSyncSuccess is never called and the screen keeps its progress bar. The label
         * is built from the UUID and the user status, plus a third argument if one is present and
         * non-null. For example, ("Login", "Synced", "x") gives the label "<uuid>, <status>, x".
         */
        override fun onUserDataSynced(vararg arguments: Any?) {
            if (arguments.size > 1) {
                val category = arguments[0].toString()
                val action = arguments[1].toString()
                var label = GBAppConfig.getUUID() + ", " + GBAppConfig.getUserStatus()
                if (arguments.size > 2 && arguments[2] != null) {
                    label += ", " + arguments[2]
                }
                GBGoogleAnalytics.pushCustomEvent(category, category, action, label)
                // user has been synced , send the callback to activity to start the next activity.
                onUserDataSyncSuccess()
            }
        }
    }

    override fun handleFbLoginResult(requestCode: Int, resultCode: Int, data: Intent) {
        // resultCode is not checked here, so the progress bar is shown and the buttons disabled
        // for every Facebook result, including a cancelled one.
        loginModel.handleFbSignInResult(requestCode, resultCode, data)
        view.showLoginScreenProgressBar()
        view.updateButtonsState(false)
    }

    override fun handleGoogleActivityResult(result: GoogleSignInResult?) {
        // A null or unsuccessful result resets the UI directly. Unlike onLoginApiResponseFetched,
        // this path pushes no invalid-login analytics event.
        if (result != null && result.isSuccess) {
            //success
            view.showLoginScreenProgressBar()
            loginModel.handleGoogleSignInResult(result!!)
            view.updateButtonsState(false)
        } else {
            view.hideLoginScreenProgressBar()
            view.showErrorToastMessage(ToastMessageTypes.SOMETHING_WENT_WRONG)
            view.updateButtonsState(true)
        }
    }
}//end of class

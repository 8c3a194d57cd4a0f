/*
 * Three sign-in paths (email and password, Facebook, Google) all end in postLogin, which adds
 * fixed form fields and POSTs the form to the login endpoint, handing the parsed LoginApiObjects
 * reply to the caller's listener. The Facebook and Google paths take two steps: a loginWith call
 * starts an outside screen, and the host activity must then forward the activity result to
 * handleFbSignInResult or handleGoogleSignInResult. initialize should run first, because it reads
 * the stored user id and builds the Google client and Facebook callback manager that these steps
 * share. After a good reply the caller stores it with updateUserAuthDetailsPreference and then
 * calls fetchUserDataAfterLogin. previousUUID and currentUUID differ only once a reply for another
 * user has been stored.
 */
package com.garmevel.gbcloset.login.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.GBDownloaderStatusListener
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBLogger
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.login.LoginConstants
import com.garmevel.gbcloset.login.Utils.LoginApiObjects
import platform.caastle.com.caastleinfa.NordatixServices
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.caastle.com.caastleinfa.network.IUserSyncListener
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

/**
 * Signs a user in (email and password, Facebook or Google) against the login endpoint, stores the
 * session it gets back and fetches the user's data afterwards.
 */
class LoginModel(private val context: Context?, private val activity: Activity?) {

    private val gbLogger = GBLogger(LoginModel::class.java)

    /**
     * Mode values are compared in fetchUserDataAfterLogin to choose the analytics action;
     * googleSignInMode is also the request code of the Google account picker.
     */
    val nativeLoginMode = 0
    val fbSignInMode = LoginConstants.FB_SIGN_IN
    val googleSignInMode = GOOGLE_SIGN_IN_REQUEST_CODE

    /** The user id stored before this login, "0" or empty when nobody was logged in. */
    var previousUUID: String? = null
        private set

    /** The user id of the session this login created. */
    var currentUUID: String? = null
        private set

    /**
     * Built only by initialize when a context exists; while it is null, loginWithGoogle reports
     * ERROR at once.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var fbCallbackManager: CallbackManager? = null
    /**
     * Kept because handleGoogleSignInResult runs later, from the host's activity result, and needs
     * the listener given to loginWithGoogle.
     */
    private var googleListener: GBDownloaderStatusListener<Any>? = null
    private var fbListener: GBDownloaderStatusListener<Any>? = null

    fun initialize() {
        // Read before any login so it holds the previous user's id; currentUUID starts equal and
        // changes only in updateUserAuthDetailsPreference.
        previousUUID = context?.let { Preference.getInstance(it.applicationContext).userUUID }
        currentUUID = previousUUID
        // Without a context no Google client or Facebook manager is built; loginWithFacebook then
        // creates the manager itself.
        val ctx = context ?: return
        // The ID token requested here for the app's server key is what handleGoogleSignInResult
        // later sends as the token field.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(GBAppConfig.getGoogleServerKey())
            .requestEmail()
            .build()
        googleApiClient = GoogleApiClient.Builder(ctx)
            .addApi(Auth.GOOGLE_SIGN_IN_API, options)
            .build()
        fbCallbackManager = CallbackManager.Factory.create()
    }

    fun rememberUserCredentials(email: String?, password: String?) {
        context?.let { Preference.getInstance(it.applicationContext).rememberUserAuthEntry(email, password) }
    }

    /**
     * POST the credentials as a form to login.submit.endpoint with a client token (the test token
     * in test mode, else a reCaptcha token); the listener gets the LoginApiObjects reply.
     */
    fun loginWithUserAndPassword(email: String, password: String, listener: GBDownloaderStatusListener<Any>) {
        val params = HashMap<String, String>()
        params[LoginConstants.EMAIL] = email
        params[LoginConstants.PASSWORD] = password
        // Test mode skips reCaptcha and sends the fixed token; when that token is missing the
        // listener gets ERROR and no request is sent.
        if (LoginConstants.ISTEST_MODE) {
            if (LoginConstants.VERIFY_TOKEN.isNullOrEmpty()) {
                listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
                return
            }
            params[LoginConstants.CLIENT_TOKEN] = LoginConstants.VERIFY_TOKEN
            params[LoginConstants.CLIENT_TYPE] = LoginConstants.NORDATIX_RECAPTCHA
            postLogin(params, listener)
        } else {
            // The reCaptcha token arrives through LiveData, so the params map is captured and
            // completed only when a value comes.
            val tokenData = NordatixServices.reCaptchaService
                .initializeReCaptcha(NordatixConfig.appConfig.reCaptchaSiteKey, "login")
            // observeForever has no lifecycle owner, so the observer removes itself on its first
            // value; otherwise each later token would post the login again.
            tokenData.observeForever(object : Observer<String> {
                override fun onChanged(token: String) {
                    tokenData.removeObserver(this)
                    // An empty token reports ERROR and sends nothing.
                    if (token.isEmpty()) {
                        listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
                    } else {
                        params[LoginConstants.CLIENT_TOKEN] = token
                        params[LoginConstants.CLIENT_TYPE] = LoginConstants.GOOGLE_RECAPTCHA
                        postLogin(params, listener)
                    }
                }
            })
        }
    }

    /**
     * Opens the Facebook sign-in; its result arrives through handleFbSignInResult.
     */
    fun loginWithFacebook(listener: GBDownloaderStatusListener<Any>) {
        fbListener = listener
        if (fbCallbackManager == null) {
            fbCallbackManager = CallbackManager.Factory.create()
        }
        val manager = fbCallbackManager!!
        // This callback fires only after handleFbSignInResult hands the activity result to the
        // manager; a success posts the access token with provider facebook.
        LoginManager.getInstance().registerCallback(manager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val params = HashMap<String, String>()
                params[PROVIDER] = "facebook"
                params[TOKEN] = result.accessToken.token
                postLogin(params, listener)
            }

            override fun onCancel() {
                // Cancel reports REQUEST_CANCELLED, which LoginActivityV1's sign-up listener
                // ignores without a toast.
                listener.onDownloaded(GBDownloaderStatusCodes.REQUEST_CANCELLED, null)
            }

            override fun onError(error: FacebookException) {
                gbLogger.debug("Facebook sign-in failed: " + error.message)
                listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
            }
        })
        // With no activity nothing is shown and the listener is never called.
        activity?.let { LoginManager.getInstance().logInWithReadPermissions(it, listOf("email", "public_profile")) }
    }

    fun handleFbSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without a manager the result is dropped and no callback runs.
        fbCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens the Google account picker; its result arrives through handleGoogleSignInResult.
     */
    fun loginWithGoogle(listener: GBDownloaderStatusListener<Any>) {
        googleListener = listener
        // No client means initialize was not called or had no context; the listener gets ERROR
        // right away.
        val client = googleApiClient ?: return listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
        // The picker's result returns in the host's onActivityResult under
        // GOOGLE_SIGN_IN_REQUEST_CODE.
        activity?.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), GOOGLE_SIGN_IN_REQUEST_CODE)
    }

    fun handleGoogleSignInResult(result: GoogleSignInResult) {
        // A result with no pending loginWithGoogle listener is ignored.
        val listener = googleListener ?: return
        val idToken = result.signInAccount?.idToken
        // A failed sign-in and a success without an ID token both report ERROR, since the login
        // form needs the token.
        if (!result.isSuccess || idToken.isNullOrEmpty()) {
            listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null)
            return
        }
        val params = HashMap<String, String>()
        params[PROVIDER] = "google"
        params[TOKEN] = idToken
        postLogin(params, listener)
    }

    fun checkGooglePlayServiceAvailabilityStatus(): Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    }

    fun stopGoogleApiClient(activity: Activity?) {
        val client = googleApiClient ?: return
        // stopAutoManage is applied only to a FragmentActivity; the disconnect below runs for any
        // activity.
        if (activity is FragmentActivity) {
            client.stopAutoManage(activity)
        }
        if (client.isConnected) {
            client.disconnect()
        }
    }

    fun sendCustomFabricEventNativeLogin() {
        GBServices.crashlyticsService.log("Login: native login reply")
    }

    /**
     * Stores the session of a successful login (uuid, token, cookies).
     */
    fun updateUserAuthDetailsPreference(loginApiObjects: LoginApiObjects) {
        // Without a context nothing is stored and currentUUID keeps the previous user's id.
        val ctx = context ?: return
        Preference.getInstance(ctx.applicationContext).addUserAuthDetails(loginApiObjects)
        currentUUID = loginApiObjects.userUuid
    }

    /**
     * Fetches the user's data; the listener gets "Login", the sign-in action and "Login Form".
     */
    fun fetchUserDataAfterLogin(loginApiObjects: LoginApiObjects, listener: IUserSyncListener, signInMode: Int) {
        // A value equal to fbSignInMode is matched first, then googleSignInMode (11); any other
        // value, such as nativeLoginMode 0, gives LoginSuccess.
        val action = when (signInMode) {
            fbSignInMode -> "FacebookLoginSuccess"
            googleSignInMode -> "GoogleLoginSuccess"
            else -> "LoginSuccess"
        }
        GlobalDataFetcher.fetchUserData(listener, loginApiObjects.newAccountCreated, "Login", action, "Login Form")
    }

    /**
     * A different user logged in: push notifications are switched back on for them.
     */
    fun setNotificationPrefOn() {
        context?.let { Preference.getInstance(it.applicationContext).setPushNotificationsEnabled(true) }
        GBGoogleAnalytics.pushCustomEvent("Login", "Login", "NotificationsOn", "")
    }

    private fun postLogin(params: HashMap<String, String>, listener: GBDownloaderStatusListener<Any>) {
        // Every sign-in path ends here, so these fixed fields go with each login; they are written
        // into the caller's map.
        params[LoginConstants.OUTPUT] = LoginConstants.OUTPUT_TYPE
        params[LoginConstants.CHECKOUT_URL] = "/"
        params["device_type"] = "android"
        params["remember_me"] = "true"
        val request = GBNetworkRequest()
        request.setType(GBHttpClient.GBRequestType.POST)
        request.setContentType("application/x-www-form-urlencoded; charset=UTF-8")
        // The request is marked to skip authentication; only the form fields identify the user.
        request.disableAuthentication()
        // getPOSTQuery turns the map into the url-encoded body that the content type above
        // declares.
        request.setPostData(request.getPOSTQuery(params))
        request.setBaseUrl(GBEndpointConfig.getLoginSubmitURL())
        // The reply is parsed as LoginApiObjects and passed on with its status unchanged; callers
        // still check both the status and the reply's own code.
        NetworkService.getDownloader().executeRequest(request, IDownloadCompletedListener { status, obj ->
            listener.onDownloaded(status, obj)
        }, LoginApiObjects::class.java)
    }

    companion object {
        /** Request code of the Google account picker; UserReLoginView also knows 11 and 22. */
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 11
        private const val PROVIDER = "provider"
        private const val TOKEN = "token"
    }
}

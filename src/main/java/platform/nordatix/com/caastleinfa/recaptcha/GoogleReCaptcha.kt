/*
 * Wraps two asynchronous token sources behind LiveData. The first is Play services reCAPTCHA: the
 * client is initialised with a site key, and the returned handle is then executed for an action.
 * The second is a GET request for a client token sent to the configured verify-token endpoint.
 * Both methods return their LiveData at once and post a value later, so callers must observe it
 * rather than read it straight away.
 */
package platform.nordatix.com.caastleinfa.recaptcha

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.recaptcha.Recaptcha
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import platform.nordatix.com.businessentity.login.ClientTokenResponse
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

class GoogleReCaptcha(var context: Context) {


    /**
     * Initializing google recaptcha
     */
    fun initializeReCaptcha(key: String, action: String): MutableLiveData<String> {
        // Created before the async chain starts so it can be returned at once; each result arrives
        // later through postValue.
        val googleReCaptchaResponse = MutableLiveData<String>()
        Recaptcha.getClient(context)
            .init(key)
            .addOnSuccessListener { recaptchaHandle ->
                if (recaptchaHandle != null) {
                    // Only the exact string "login" maps to the login action type; any other
                    // action, for example "signup", is sent as "other".
                    var actionType = "other"

                    if (action == "login")
                        actionType = "login"

                    Recaptcha.getClient(context)
                        .execute(recaptchaHandle, RecaptchaAction(RecaptchaActionType(actionType)))
                        .addOnSuccessListener {
                            // On success, observers receive the token produced by the execute
                            // step.
                            googleReCaptchaResponse.postValue(it.tokenResult)
                            // Handle token retrieval.
                        }
                        .addOnFailureListener {
                            val errorCode = it.localizedMessage
                            googleReCaptchaResponse.postValue("")
                            // Handle error.
                        }
                }
            }
            .addOnFailureListener {
                // A failed init also posts an empty string, so observers see the same value
                // whichever step fails.
                googleReCaptchaResponse.postValue("")
                // Handle error.
            }
        return googleReCaptchaResponse
    }

    /**
     * Verify client token
     */
    fun verifyClientToken(): MutableLiveData<String> {
        val clientTokenResponse = MutableLiveData<String>()
        val gbNetworkRequest = GBNetworkRequest()
        gbNetworkRequest.type =
            GBHttpClient.GBRequestType.GET
        gbNetworkRequest.contentType =
            "application/x-www-form-urlencoded; charset=UTF-8"
        gbNetworkRequest.disableAuthentication()
        gbNetworkRequest.baseUrl =
            EndpointConfig.getsVerifyToken()

        NetworkService.getDownloader()
            .executeRequest(
                gbNetworkRequest,
                { statusCode, result ->
                    val response = result as? ClientTokenResponse
                    // The result is cast with as?, and statusCode is not checked; a result that is
                    // not a ClientTokenResponse, or one whose token is null, takes the else branch
                    // and posts an empty string.
                    if (response?.token != null) {
                        clientTokenResponse.postValue(response.token)
                    } else {
                        clientTokenResponse.postValue("")
                    }
                },
                ClientTokenResponse::class.java
            )
        return clientTokenResponse
    }
}

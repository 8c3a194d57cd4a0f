/*
 * Holds reactivation state in companion-level fields, so every instance and subclass reads and
 * writes the same values through its open properties. fetchUserAccountStatusDataReactivation asks
 * ReactivationDataModel for the account status, then sets TO_SHOW_REACTIVATION_UI and stores the
 * response when the callback arrives. getUserAccountStatusResponse only works after such a store
 * has happened.
 */
package com.garmevel.gbcloset.one.click.reactivation

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationDataModel
import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationUserAccountStatusResponse

open class ReactivationObjectsFactory {

    companion object {
        var INSTANCE = ReactivationObjectsFactory()
        var TO_SHOW_REACTIVATION_UI = false
        var IS_REACTIVATION_BANNER_EXPANDED = true
        var FROM_DEEPLINK = false
        var TO_SHOW_CONFIRMATION_DIALOG = true
        /**
         * Set only by saveUserResponse; reading it before the first successful fetch throws
         * UninitializedPropertyAccessException.
         */
        lateinit var reactivationUserAccountStatusResponse: ReactivationUserAccountStatusResponse
    }

    /**
     * Returns a new handler on every access.
     */
    open val reactivationAnalyticsEventHandler: ReactivationAnalyticsEventHandler
        get() = ReactivationAnalyticsEventHandler()

    /**
     * The fetch is asynchronous, so the flags change only when the callback runs. A success with
     * non-null data copies resumeAllowed into TO_SHOW_REACTIVATION_UI. Any other result sets it to
     * false and leaves the earlier saved response as it was.
     */
    open fun fetchUserAccountStatusDataReactivation() {
        ReactivationDataModel()
                .fetchUserAccountStatus { status, data ->
                    val response = data as ReactivationUserAccountStatusResponse?
                    if (status == GBDownloaderStatusCodes.SUCCESS && response != null) {
                        TO_SHOW_REACTIVATION_UI = response.resumeAllowed
                        saveUserResponse(response)
                    } else {
                        TO_SHOW_REACTIVATION_UI = false
                    }
                }
    }

    open var reactivationBannerState: Boolean
        get() = IS_REACTIVATION_BANNER_EXPANDED
        set(bannerState) {
            IS_REACTIVATION_BANNER_EXPANDED = bannerState
        }

    open fun saveUserResponse(response: ReactivationUserAccountStatusResponse) {
        reactivationUserAccountStatusResponse = response
    }

    open fun getUserAccountStatusResponse(): ReactivationUserAccountStatusResponse {
        return reactivationUserAccountStatusResponse
    }

    open var toShowConfirmationDialog: Boolean
        get() = TO_SHOW_CONFIRMATION_DIALOG
        set(toShowConfirmationDialog) {
            TO_SHOW_CONFIRMATION_DIALOG = toShowConfirmationDialog
        }

    open var fromDeeplink: Boolean
        get() = FROM_DEEPLINK
        set(fromDeeplink) {
            FROM_DEEPLINK = fromDeeplink
        }
}

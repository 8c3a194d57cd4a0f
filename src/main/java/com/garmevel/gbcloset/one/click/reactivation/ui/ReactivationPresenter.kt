/*
 * Handles the reactivation screen's taps. The activate button logs an analytics event with the
 * banner state unless the flow came from a deeplink, then sends the reactivation request. Its
 * callback sets the shared ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI flag and tells the
 * view which dialog to show. Banner taps go straight back to the view.
 */
package com.garmevel.gbcloset.one.click.reactivation.ui

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.one.click.reactivation.ReactivationObjectsFactory
import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationDataModel
import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationResponse

open class ReactivationPresenter(private val reactivationView: IReactivationContract.View) :
    IReactivationContract.Presenter {

    override fun onActivateButtonTap() {

        // Deeplink entries skip analytics because no banner state applies to them.
        if (!ReactivationObjectsFactory.INSTANCE.fromDeeplink) {
            if (ReactivationObjectsFactory.INSTANCE.reactivationBannerState) {
                ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler
                    .pushCustomEventForTapActivateButton("bannerState= Expanded")
            } else {
                ReactivationObjectsFactory.INSTANCE.reactivationAnalyticsEventHandler
                    .pushCustomEventForTapActivateButton("bannerState= Collapsed")
            }
        }

        // The callback chooses between two outcomes. Only a SUCCESS status with a response of
        // statusCode 0 and isPaused false hides the reactivation UI and shows success. Every other
        // case keeps the UI and shows failure.
        ReactivationDataModel().reactivateUserAccount { statusCode: GBDownloaderStatusCodes?, response: Any? ->
            val responseData = response as ReactivationResponse?
            if (responseData != null && statusCode == GBDownloaderStatusCodes.SUCCESS) {
                if (responseData.status.statusCode == 0) {
                    // Example: statusCode 0 with isPaused true means the request went through but
                    // the account is still paused, so it counts as a failure.
                    if (responseData.isPaused== false) {
                        ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI = false
                        reactivationView.showSuccessDialog(responseData)
                    } else {
                        ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI = true
                        reactivationView.showFailureDialog()
                    }
                } else {
                    ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI = true
                    reactivationView.showFailureDialog()
                }

            } else {
                // Reached when the response is null or the download status is not SUCCESS.
                ReactivationObjectsFactory.TO_SHOW_REACTIVATION_UI = true
                reactivationView.showFailureDialog()
            }

        }
    }

    /**
     * Holds no state of its own; the view decides how the banner changes.
     */
    override fun onReactivationBannerTap() {
        reactivationView.updateReactivationBannerState()
    }
}

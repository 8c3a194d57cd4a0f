/*
 * Pairs a view that shows reactivation dialogs and updates the reactivation UI and banner with a
 * presenter that reacts to the activate button and banner taps.
 */
package com.garmevel.gbcloset.one.click.reactivation.ui

import com.garmevel.gbcloset.one.click.reactivation.objects.ReactivationResponse

interface IReactivationContract {
    interface View {
        fun showSuccessDialog(responseData: ReactivationResponse)
        fun showFailureDialog()
        fun toShowReactivationUi(toShow:Boolean)
        fun updateReactivationBannerState()
    }

    interface Presenter {
        fun onActivateButtonTap()
        fun onReactivationBannerTap()
    }
}

package com.garmevel.gbcloset.one.click.reactivation

import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics

/**
 * Each method sends one event whose first two arguments are the same category text, the third is
 * the action, and the caller's label is passed through unchanged.
 */
open class ReactivationAnalyticsEventHandler {

    // This method will be called when the reactivation banner will be collapsed
    fun pushCustomEventForTapCollapseReactivationViewButton(eventLabel: String) {
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Banner", "All Screens - Reactivation Banner",
                "TapCollapse", eventLabel)
    }

    // This method will be called when activate button will be clicked on the reactivation banner
    fun pushCustomEventForTapActivateButton(eventLabel: String) {
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Banner", "All Screens - Reactivation Banner",
                "TapActivateButton", eventLabel)
    }


    // This method will be called when confirm button will be clicked on the confirmation dialog
    fun pushCustomEventForTapConfirmButtonInEmailFlow(eventLabel: String) {
        // Confirm-dialog events use their own category, separate from the banner events.
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Confirm", "All Screens - Reactivation Confirm",
                "TapConfirmButton", eventLabel)
    }


    // This method will be called when dismiss button will be clicked on the confirmation dialog
    fun pushCustomEventForTapDismissButtonOnConfirmationDialog(eventLabel: String) {
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Confirm", "All Screens - Reactivation Confirm",
                "TapDismiss", eventLabel)
    }

    // This method will be called when close button will be clicked on the success dialog
    fun pushCustomEventForTapCloseSuccessDialogButton(eventLabel: String) {
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Success", "All Screens - Reactivation Success",
                "TapCloseSuccessDialog", eventLabel)

    }

    // This method will be called when reactivation banner will be displayed
    fun pushNonInteractiveEventForReactivationBannerShown(eventLabel: String) {
        // Display events share the banner's category with the tap events; only the Sys-prefixed
        // action sets them apart.
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Banner", "All Screens - Reactivation Banner",
                "SysViewReactivationBanner", eventLabel)

    }

    // This method will be called when confirmation dialog will be displayed
    fun pushNonInteractiveEventForConfirmationDialogShown(eventLabel: String) {
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Confirm", "All Screens - Reactivation Confirm",
                "SysViewReactivationConfirmation", eventLabel)

    }


    // This method will be called when the success or failed dialog will be displayed
    fun pushNonInteractiveEventForReactivationStatus(eventLabel: String) {
        // One action covers both the success and the failure dialog, so only the label tells them
        // apart.
        GBGoogleAnalytics.pushCustomEvent("All Screens - Reactivation Success", "All Screens - Reactivation Success",
                "SysReactivationStatus", eventLabel)

    }

}

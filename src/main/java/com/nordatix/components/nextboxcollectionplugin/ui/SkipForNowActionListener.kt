/*
 * Handles the skip-for-now choice in the alert dialog by logging the missed-cutoff event and a
 * skip event, then asking the view model to close with the reserved garment IDs and dismissing the
 * dialog. The event text pairs the day of the given SLA with the day of the quote's expedite SLA.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentQuote
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter

class SkipForNowActionListener(private val shipmentSLA: String?, private val fragment:NBCConfirmationFragment): NBCAlertDialog.NordatixAlertDialogActionListener {
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        alertDialog.also {
            // Casting the quote to ExpediteGarmentQuote throws if it is null or another type,
            // before anything is logged.
            val missedCutOff_Revisedcutoff_time_stamp = "Missed Cutoff= " + UTCConverter.getDayFromUTC(shipmentSLA) +", Revised Cutoff="+(UTCConverter.getDayFromUTC((fragment.nbcConfirmationViewModel.orderQuote.value!! as ExpediteGarmentQuote).expediteSLADetails.shipmentSLA))
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application).pushNonInteractiveEventForMissedTodayCutoffShown(missedCutOff_Revisedcutoff_time_stamp)
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application).pushCustomEventForTapSkipForNow(missedCutOff_Revisedcutoff_time_stamp)
            // shipmentSLA is used only for the event text on this path, so it may be null without
            // failing at this call.
            fragment.nbcConfirmationViewModel.onClose(fragment.reservedGarmentIDsList)
            it.dismiss()
        }
    }
}

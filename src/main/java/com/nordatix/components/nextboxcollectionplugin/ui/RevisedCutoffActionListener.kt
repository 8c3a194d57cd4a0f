/*
 * Handles the revised-cutoff choice in the alert dialog by logging two analytics events, asking
 * the view model for the revised order and closing the dialog. Both events carry one string
 * pairing the day of the missed SLA passed in with the day of the current quote's expedite SLA.
 * Fragment state is read at click time, so the fragment must still have a context and a loaded
 * quote.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentQuote
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter

class RevisedCutoffActionListener(private val shipmentSLA: String?, private val fragment:NBCConfirmationFragment): NBCAlertDialog.NordatixAlertDialogActionListener {
    /**
     * actionIndex is not read, so every button on the dialog takes this same path.
     */
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        alertDialog.also {
            // The quote must be an ExpediteGarmentQuote; a null or other quote throws before any
            // event is sent.
            val missedCutOff_Revisedcutoff_time_stamp = "Missed Cutoff= " + UTCConverter.getDayFromUTC(shipmentSLA) +", Revised Cutoff="+(UTCConverter.getDayFromUTC((fragment.nbcConfirmationViewModel.orderQuote.value!! as ExpediteGarmentQuote).expediteSLADetails.shipmentSLA))
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application).pushNonInteractiveEventForMissedTodayCutoffShown(missedCutOff_Revisedcutoff_time_stamp)
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application).pushCustomEventForTapSelectStyles(missedCutOff_Revisedcutoff_time_stamp)
            // skuList, confirmedSKUArrayListDbc and shipmentSLA must be non-null here; a missing
            // one throws after both events were sent, and dismiss is then never reached.
            fragment.nbcConfirmationViewModel.onRevisedOrder(fragment.skuList!!,fragment.confirmedSKUArrayListDbc!!, shipmentSLA!!)
            it.dismiss()
        }
    }
}

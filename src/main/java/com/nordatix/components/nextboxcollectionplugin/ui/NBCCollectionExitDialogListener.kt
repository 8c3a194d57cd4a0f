/*
 * Handles a button press on the collection screen's exit confirmation dialog. When the dialog's
 * title is the lose-your-selections warning, it logs the selected item count and the collection
 * size through the analytics handler. It then tells the view model that the user chose to leave.
 * The dialog is dismissed for every title.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

class NBCCollectionExitDialogListener(
        private val response: CustomDialogResponse?,
        private val fragment: NBCCollectionFragment
) : NBCAlertDialog.NordatixAlertDialogActionListener {

    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        // `!!` throws if the response or its title is null, and any other title falls through to
        // the dismiss below.
        when (response?.title!!) {

            R.string.if_you_exit_you_will_lose_your_selections -> {
                // The selected count is the slot size minus the remaining selections, so 5 slots
                // with 2 remaining gives 3. This throws if the selection status or the product
                // list has no value yet.
                val selectedItemCount = fragment.nbcCollectionViewModel.slotSize -
                        fragment.nbcCollectionViewModel.selectionStatus.value?.remainingSelection!!
                val collectionSize = fragment.nbcCollectionViewModel.productList.value!!.size
                val message = "No. of Items Selected = $selectedItemCount" +
                        ", Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application)
                        .pushCustomEventForReturnToCloset(message)
                fragment.nbcCollectionViewModel.collectionDialogLeavePageClicked()
            }

        }
        alertDialog.dismiss()
    }

}

/*
 * Handles the leave button of collection-screen dialogs, keyed by the dialog's first sub text
 * resource id. Each of the three recognised sub texts ends with the view model's leave-page call.
 * Only the cancel case first logs the selected item count and the collection size as a leave-page
 * analytics event. The dialog is dismissed after the when block whatever the sub text.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

class NBCCollectionSubTextLeaveDialogListener(
        private val response: CustomDialogResponse?,
        private val fragment: NBCCollectionFragment
) : NBCAlertDialog.NordatixAlertDialogActionListener {

    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        // Throws if the response or its first sub text is null, and unknown ids only dismiss the
        // dialog.
        when (response?.subText1!!) {

            R.string.expedite_no_collections_available_dialog_sub_text -> {
                fragment.nbcCollectionViewModel.collectionDialogLeavePageClicked()
            }

            R.string.expedite_cancel_dialog_sub_text -> {
                // The count is computed before the leave call, so it reflects the current
                // selection; 6 slots with 6 remaining logs 0.
                val selectedItemCount = fragment.nbcCollectionViewModel.slotSize -
                        fragment.nbcCollectionViewModel.selectionStatus.value?.remainingSelection!!
                val collectionSize = fragment.nbcCollectionViewModel.productList.value!!.size
                val message = "No. of Items Selected = $selectedItemCount" +
                        ", Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application)
                        .pushCustomEventForTapLeavePage(message)
                fragment.nbcCollectionViewModel.collectionDialogLeavePageClicked()
            }

            R.string.expedite_item_selection_time_expired_dialog_sub_text -> {
                fragment.nbcCollectionViewModel.collectionDialogLeavePageClicked()
            }

        }
        alertDialog.dismiss()
    }

}

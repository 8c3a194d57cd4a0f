/*
 * Handles a button press on a collection-screen dialog, picking the action from the dialog's first
 * sub text resource id. In the no-collections case it navigates through a deep link taken from the
 * landing view model's map. In the cancel case it logs the selected count and the collection size
 * as a stay-on-this-page event. In the time-expired case it hides the expedited shipping view and
 * refetches the collection in refreshing mode. The dialog is dismissed after the when block for
 * every sub text, including ids that match no branch.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout

import androidx.navigation.fragment.findNavController

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCLandingViewModel

class NBCCollectionSubTextDialogListener(
        private val response: CustomDialogResponse?,
        private val fragment: NBCCollectionFragment
) : NBCAlertDialog.NordatixAlertDialogActionListener {

    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        // Throws if the response or its first sub text is null.
        when (response?.subText1!!) {

            R.string.expedite_no_collections_available_dialog_sub_text -> {
                // The map entry is cast to String, so a missing or null entry throws before any
                // navigation.
                fragment.findNavController().navigate(Uri.parse(NBCLandingViewModel.DEEP_LINK_MAP[NBCLandingViewModel.ACTION_GOTO_COLLECTIONS] as String))
            }

            R.string.expedite_cancel_dialog_sub_text -> {
                // Uses the same count as the other listeners, the slot size minus the remaining
                // selections, so 4 slots with 1 remaining gives 3.
                val selectedItemCount = fragment.nbcCollectionViewModel.slotSize -
                        fragment.nbcCollectionViewModel.selectionStatus.value?.remainingSelection!!
                val collectionSize = fragment.nbcCollectionViewModel.productList.value!!.size
                val message = "No. of Items Selected = $selectedItemCount" +
                        ", Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application)
                        .pushCustomEventForTapStayOnThisPage(message)
                alertDialog.dismiss()
            }

            R.string.expedite_item_selection_time_expired_dialog_sub_text -> {
                // `view!!` requires the fragment's view to exist when the button is pressed.
                fragment.view!!.findViewById<RelativeLayout>(R.id.expedited_shipping_select_styles_view)
                        .visibility = View.GONE
                fragment.nbcCollectionViewModel
                        .fetchCollection(NBCCollectionViewModel.LoadingType.REFRESHING)
            }

        }
        alertDialog.dismiss()
    }

}

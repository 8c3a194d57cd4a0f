/*
 * Handles a button press on collection-screen dialogs identified by their title resource id. For
 * the lose-your-selections title it logs the selected count and the collection size as a continue
 * event and makes no leave-page call. For the time-expired title it hides the expedited shipping
 * view, refetches the collection in refreshing mode and then calls load. Each branch dismisses the
 * dialog itself.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application
import android.view.View
import android.widget.RelativeLayout

import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

class NBCCollectionTitleDialogListener(
        private val response: CustomDialogResponse?,
        private val fragment: NBCCollectionFragment
) : NBCAlertDialog.NordatixAlertDialogActionListener {

    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        // Throws if the response or its title is null. A title matching neither branch leaves the
        // dialog open, because there is no dismiss after the when block.
        when (response?.title!!) {

            R.string.if_you_exit_you_will_lose_your_selections -> {
                // The selected count is the slot size minus the remaining selections, so 5 slots
                // with 5 remaining gives 0 when nothing is picked.
                val selectedItemCount = fragment.nbcCollectionViewModel.slotSize -
                        fragment.nbcCollectionViewModel.selectionStatus.value?.remainingSelection!!
                val collectionSize = fragment.nbcCollectionViewModel.productList.value!!.size
                val message = "No. of Items Selected = $selectedItemCount" +
                        ", Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(fragment.context!!.applicationContext as Application)
                        .pushCustomEventForContinueWithDart(message)
                alertDialog.dismiss()
            }

            R.string.your_time_has_expired -> {
                // `view!!` requires the fragment's view to exist and throws otherwise.
                fragment.view!!.findViewById<RelativeLayout>(R.id.expedited_shipping_select_styles_view)
                        .visibility = View.GONE
                fragment.nbcCollectionViewModel
                        .fetchCollection(NBCCollectionViewModel.LoadingType.REFRESHING)
                // Runs after fetchCollection, so the refreshing fetch is requested before load is
                // called.
                fragment.nbcCollectionViewModel.load()
                alertDialog.dismiss()
            }

        }
    }

}

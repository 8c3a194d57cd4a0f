package com.nordatix.components.nextboxcollectionplugin.ui

import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

/**
 *  Reserve status listener.
 * This class checks the reservation response status when the dialog action is clicked,
 * goes back to the closet when the status code is 7 and dismisses the dialog.
 * @param fragment An NBCCollectionFragment[NBCCollectionFragment] object associated with.
 */
class ReserveStatusListener(private val fragment: NBCCollectionFragment) :
    NBCAlertDialog.NordatixAlertDialogActionListener {
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        // Only reservation status code 7 returns to the closet. Any other code, or a missing
        // response, just closes the dialog.
        if(fragment.nbcCollectionViewModel?.reserveSkuResponse?.value?.second != null && fragment.nbcCollectionViewModel?.reserveSkuResponse?.value?.second?.status?.statusCode == 7) fragment.nbcCollectionViewModel?.onGoToClosetClicked()
        alertDialog.dismiss()
    }
}

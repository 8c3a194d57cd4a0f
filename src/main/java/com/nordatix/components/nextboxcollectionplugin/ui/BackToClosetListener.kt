package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Application
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

/**
 *  Back to closet button clicked listener.
 * This class listens Back to closet button clicked event and performs
 * back to closet click action on AlertDialog and return to closetplugin.
 * @param fragment An NBCCollectionFragment[NBCCollectionFragment] object associated with.
 */
internal class BackToClosetListener(private val fragment: NBCCollectionFragment):NBCAlertDialog.NordatixAlertDialogActionListener {
    /**
     * The analytics event is pushed before navigating and before the dialog is dismissed.
     * context!! throws if the fragment is detached.
     */
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(
            fragment.context!!.applicationContext as Application
        ).pushCustomEventForTapBackToClosetButton(
            null
        )
        fragment.nbcCollectionViewModel?.onGoToClosetClicked()
        alertDialog.dismiss()
    }
}

package com.nordatix.components.nextboxcollectionplugin.ui

import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

/**
 *  ON Dismiss button clicked listener.
 * This class listens to the dialog action button click and
 * dismisses the AlertDialog.
 */
internal class DismissListener :NBCAlertDialog.NordatixAlertDialogActionListener {
    /**
     * actionIndex is ignored. Any button bound to this listener only closes the dialog.
     */
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        alertDialog.dismiss()
    }

}

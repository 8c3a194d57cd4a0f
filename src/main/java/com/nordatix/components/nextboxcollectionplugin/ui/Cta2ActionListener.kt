package com.nordatix.components.nextboxcollectionplugin.ui

import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog

/**
 *  OnCta2 button clicked listening event for custom dialog.
 * This class listens to OnCta2 button clicked event for custom dialog and performs
 * dismisses the dialog and click action on cta2 listener.
 * @param response An implementation of [CustomDialogResponse] containing callback actions for ctaaction clicked.
 */
class Cta2ActionListener(private val response: CustomDialogResponse):NBCAlertDialog.NordatixAlertDialogActionListener {
    /**
     * actionIndex is ignored. Any button bound to this listener dismisses the dialog first, then
     * runs cta2Action.
     */
    override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
        alertDialog.dismiss()
        response.cta2Action()
    }
}

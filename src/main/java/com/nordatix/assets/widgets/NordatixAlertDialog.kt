/*
 * Builder inflates the layout once and its setters fill and reveal the title, message and button
 * views in it. show() wraps that layout in a non-cancelable AlertDialog and stores it in the
 * handle that each button listener already holds. Listeners receive the button's index, 2 or 3,
 * along with the handle.
 */
package com.nordatix.assets.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import nordatix.com.caastleassets.R

/**
 * The platform's alert dialog: a title, a message and up to two action buttons. The handle is
 * made by Builder.show() and passed to each button's listener so it can dismiss the dialog.
 */
class NordatixAlertDialog {
    /**
     * Null until show() runs, so dismiss() before then does nothing.
     */
    private var alertDialog: AlertDialog? = null

    fun dismiss() {
        alertDialog?.dismiss()
    }

    class Builder(val context: Context) {
        private val alertDialogLayout: View =
            LayoutInflater.from(context).inflate(R.layout.nordatix_alert_dialog_layout, null)
        /**
         * Made together with the builder, so listeners attached before show() hold the same handle
         * that show() later fills.
         */
        private val nordatixAlertDialog = NordatixAlertDialog()

        fun setTitle(title: CharSequence?): Builder {
            val view = alertDialogLayout.findViewById<TextView>(R.id.tv_title)
            view.text = title
            view.visibility = View.VISIBLE
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            val view = alertDialogLayout.findViewById<TextView>(R.id.tv_message)
            view.text = message
            view.visibility = View.VISIBLE
            return this
        }

        fun setAction2(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction(R.id.btn_action2, 2, action, listener)
        }

        fun setAction3(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction(R.id.btn_action3, 3, action, listener)
        }

        /**
         * The index passed in is what the listener receives, letting one listener tell the buttons
         * apart.
         */
        private fun setAction(buttonId: Int, index: Int, action: CharSequence,
                              listener: NordatixAlertDialogActionListener?): Builder {
            val button = alertDialogLayout.findViewById<Button>(buttonId)
            button.text = action
            button.visibility = View.VISIBLE
            // A click does not close the dialog on its own; the listener must call dismiss(), and
            // a null listener makes the button do nothing.
            button.setOnClickListener { listener?.onActionButtonClicked(index, nordatixAlertDialog) }
            return this
        }

        /**
         * Shows the dialog; only its buttons close it. Call once per Builder.
         */
        fun show(): NordatixAlertDialog {
            // setCancelable(false) stops back presses and outside taps from closing the dialog.
            nordatixAlertDialog.alertDialog = AlertDialog.Builder(context)
                .setView(alertDialogLayout)
                .setCancelable(false)
                .show()
            return nordatixAlertDialog
        }
    }

    interface NordatixAlertDialogActionListener {
        fun onActionButtonClicked(actionIndex: Int, alertDialog: NordatixAlertDialog)
    }
}

/*
 * Builds and shows a reactivation dialog from one inflated layout. Each builder setter fills a
 * view in that layout and makes it visible, so views that are never set keep their layout
 * visibility. The message is parsed as HTML, and its links are swapped for click handlers. show()
 * creates the AlertDialog and the wrapper that button listeners hand back to the caller.
 */
package com.garmevel.gbcloset.one.click.reactivation.ui

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper
import com.garmevel.gbcloset.common.utils.GBEndpointConfig

class ReactivationAlertDialog {

    /**
     * Stays null until Builder.show() assigns it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Does nothing on a wrapper whose dialog was never shown.
     */
    fun dismiss() {
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
    }

    class Builder(val context: Context) {
        /**
         * Inflated without a parent; every setter writes into this one view tree, which becomes
         * the dialog's content in show().
         */
        private val alertDialogLayout: View = LayoutInflater.from(context)
            .inflate(R.layout.reactivation_alert_dialog_layout, null)
        /**
         * Assigned only in show(). The click listeners read it when clicked, which happens after
         * show() has run.
         */
        private lateinit var gbAlertDialog: ReactivationAlertDialog
        /**
         * Defaults to false, so the dialog can't be cancelled unless dismissOnTouchOutside() is
         * called.
         */
        private var enableTouchOutside = false

        fun setTitle(title: CharSequence): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).text = title
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

            return this
        }

        /**
         * Renders the message as HTML with its links handled by setTextViewHTML, which lets a
         * caller embed a terms-of-service link.
         */
        fun setMessage(message: CharSequence): Builder {
            setTextViewHTML(alertDialogLayout.findViewById(R.id.tv_message), message.toString())
            alertDialogLayout.findViewById<TextView>(R.id.tv_message).movementMethod = LinkMovementMethod.getInstance()
            alertDialogLayout.findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE

            return this
        }

        /**
         * Replaces one URLSpan with a ClickableSpan over the same range and flags. The URLSpan is
         * then removed, so the tap runs only this handler and not the default open-URL action.
         */
        fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan?) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The "tos" link opens the terms of service in a custom tab
                    if ("tos" == span?.url) {

                        val customTabActivityHelper = CustomTabActivityHelper()
                        customTabActivityHelper.openCustomTab(
                            context,
                            GBEndpointConfig.getsTermAndService(),
                            false
                        )
                    }
                }
            }
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        }

        /**
         * Example: the html <a href="tos">Terms</a> gives one URLSpan with url "tos" over "Terms".
         * After the loop, tapping "Terms" opens the terms page.
         */
        fun setTextViewHTML(text: TextView, html: String?) {
            val sequence: CharSequence = Html.fromHtml(html)
            val strBuilder = SpannableStringBuilder(sequence)
            // Collects every URLSpan across the whole parsed text before any of them is replaced.
            var urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
            for (span in urls) {
                makeLinkClickable(strBuilder, span)
            }
            text.text = strBuilder
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            text.movementMethod = LinkMovementMethod.getInstance()
        }

        fun setTitle(title: Int): Builder {
            return setTitle(context.getString(title))
        }

        fun setMessage(message: Int): Builder {
            return setMessage(context.getString(message))
        }

        fun setAction1(action: CharSequence, listener: GBAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).visibility = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).setOnClickListener {
                // Reports action index 1 together with the shown dialog wrapper; a null listener
                // makes the tap do nothing.
                listener?.onActionButtonClicked(1, gbAlertDialog)
            }

            return this
        }

        fun setActionCrossIcon(listener: GBAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<ImageView>(R.id.dialog_cross_icon).visibility = View.VISIBLE
            alertDialogLayout.findViewById<ImageView>(R.id.dialog_cross_icon).setOnClickListener {
                // Uses the same index 1 as action1, so a listener can't tell the cross icon from
                // the first button.
                listener?.onActionButtonClicked(1, gbAlertDialog)
            }

            return this
        }

        fun setAction1(action: Int, listener: GBAlertDialogActionListener?): Builder {
            return setAction1(context.getString(action), listener)
        }

        fun dismissOnTouchOutside(): Builder {
            enableTouchOutside = true
            return this
        }

        /**
         * Must be the last builder call. It shows the dialog straight away and only then creates
         * the wrapper that listeners will receive.
         */
        fun show(): ReactivationAlertDialog {
            val alertDialog = AlertDialog.Builder(context)
                .setView(alertDialogLayout)
                .setCancelable(enableTouchOutside)
                .show()
            gbAlertDialog = ReactivationAlertDialog()
            gbAlertDialog.alertDialog = alertDialog
            return gbAlertDialog
        }
    }

    interface GBAlertDialogActionListener {
        fun onActionButtonClicked(actionIndex: Int, alertDialog: ReactivationAlertDialog)
    }


}

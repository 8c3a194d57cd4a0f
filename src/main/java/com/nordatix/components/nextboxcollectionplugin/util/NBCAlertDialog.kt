/*
 * Builds and shows a dialog from one inflated layout. Builder setters fill views in that layout
 * and make them visible, then return the builder for chaining. show() wraps the layout in an
 * AppCompat AlertDialog, shows it immediately, and returns an NBCAlertDialog wrapper. The builder
 * keeps that wrapper so that button clicks can hand it to NordatixAlertDialogActionListener, and
 * the listener can then dismiss it. Because click handlers read the wrapper only when a click
 * happens, show() must run before any button can be clicked.
 */
package com.nordatix.components.nextboxcollectionplugin.util

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment

class NBCAlertDialog {
    /**
     * Set only by Builder.show; while it is null, dismiss does nothing.
     */
    private var alertDialog: AlertDialog? = null

    fun dismiss() {
        alertDialog?.dismiss()
    }

    class Builder(val context: Context) {
        /**
         * Inflated once per Builder with no parent; every setter edits this tree, and show
         * installs it as the dialog's view.
         */
        private val alertDialogLayout: View = LayoutInflater.from(context).inflate(R.layout.nbc_alert_dialog_layout, null)
        /**
         * Assigned in show; the click lambdas read it when clicked, not when they are registered.
         */
        private lateinit var nordatixAlertDialog: NBCAlertDialog
        /**
         * Fed to setCancelable, so by default the dialog closes only when a listener dismisses it.
         */
        private var enableTouchOutside = false

        /**
         * Shares tv_title with setTitle. The drawable goes on the left with 8 px padding and the
         * text size becomes 18 sp; a later setTitle changes only the text and keeps both.
         */
        fun setLeftDrawableWithText(drawable: Drawable, title: CharSequence): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).compoundDrawablePadding = 8
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).text = title
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        /**
         * On API 23 and above the Glide request sets dart_loading_bar as its error drawable; below
         * that it loads the raw resource icon_reload.
         */
        fun setHeaderImageView():Builder{
            alertDialogLayout.findViewById<ImageView>(R.id.dialog_header_image).visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Glide.with(context).load("").error(R.drawable.dart_loading_bar).into(alertDialogLayout.findViewById<ImageView>(R.id.dialog_header_image))
            } else {
                Glide.with(context).load(R.raw.icon_reload).into(alertDialogLayout.findViewById<ImageView>(R.id.dialog_header_image))
            }
            return this
        }

        /**
         * Shows the bottom image and loads the raw resource image_loading into it through Glide.
         */
        fun detDBCImage():Builder{
            alertDialogLayout.findViewById<ImageView>(R.id.dialog_bottom_image).visibility = View.VISIBLE
            Glide.with(context).load(R.raw.image_loading).into(alertDialogLayout.findViewById<ImageView>(R.id.dialog_bottom_image))
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).text = title
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.tv_message).text = message
            alertDialogLayout.findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
            return this
        }

        /**
         * The resource-id overloads resolve the string through context.getString and delegate to
         * the CharSequence version.
         */
        fun setTitle(title: Int): Builder {
            return setTitle(context.getString(title))
        }

        fun setMessage(message: Int): Builder {
            return setMessage(context.getString(message))
        }

        /**
         * Each button passes a fixed index (1 to 4) to the listener. A null listener still leaves
         * the button visible, and tapping it neither acts nor closes the dialog.
         */
        fun setAction1(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).visibility = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).setOnClickListener {
                listener?.onActionButtonClicked(1, nordatixAlertDialog)
            }
            return this
        }

        fun setAction2(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).visibility = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).setOnClickListener {
                listener?.onActionButtonClicked(2, nordatixAlertDialog)
            }
            return this
        }

        fun setAction3(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).visibility = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).setOnClickListener {
                listener?.onActionButtonClicked(3, nordatixAlertDialog)
            }
            return this
        }
        
        /**
         * Action 4 is an underlined TextView; the flag is OR-ed in so that existing paint flags
         * survive. It becomes visible only for non-empty text. A click always resets
         * NBCCollectionFragment.isAllSelected to false, even with a null listener.
         */
        fun setAction4(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).text = action
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).paintFlags = alertDialogLayout.findViewById<TextView>(R.id.btn_action4).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            if(action != ""){
                alertDialogLayout.findViewById<TextView>(R.id.btn_action4).visibility = View.VISIBLE
            }
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).setOnClickListener {
                NBCCollectionFragment.isAllSelected = false
                listener?.onActionButtonClicked(4, nordatixAlertDialog)
            }
            return this
        }        
        
        fun setAction1(action: Int, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction1(context.getString(action), listener)
        }

        fun setAction2(action: Int, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction2(context.getString(action), listener)
        }

        fun setAction3(action: Int, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction3(context.getString(action), listener)
        }
        
        fun setAction4(action: Int, listener: NordatixAlertDialogActionListener?): Builder {
            return setAction4(context.getString(action), listener)
        }

        fun dismissOnTouchOutside(): Builder {
            enableTouchOutside = true
            return this
        }

        /**
         * Creates and shows the dialog in one step, using the shared layout and the cancelable
         * flag.
         */
        fun show(): NBCAlertDialog {
            val alertDialog = AlertDialog.Builder(context, R.style.nbc_alert_dialog_style)
                    .setView(alertDialogLayout)
                    .setCancelable(enableTouchOutside)
                    .show()
            val nordatixAlertDialog = NBCAlertDialog()
            nordatixAlertDialog.alertDialog = alertDialog
            // Storing the wrapper here is what makes the lateinit valid for click handlers
            // registered earlier.
            this.nordatixAlertDialog = nordatixAlertDialog
            return this.nordatixAlertDialog
        }
    }

    /**
     * Buttons never close the dialog on their own, so implementations call dismiss on the wrapper
     * they receive.
     */
    interface NordatixAlertDialogActionListener {
        fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog)
    }
}

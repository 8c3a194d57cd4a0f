/*
 * Builds a product alert dialog from a custom layout: builder calls fill in the title, message and
 * up to four action views, then show() wraps an AppCompat AlertDialog in a ProductAlertDialog.
 * Each action click passes that wrapper to its listener, so the listener can dismiss the dialog.
 * The wrapper is stored only inside show(), so any click has to come after show() has run. The
 * builder keeps the inflated view and the cancel flag until show() uses them.
 */
package com.nordatix.components.productclosetplugin.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.nordatix.components.productclosetplugIn.R

class ProductAlertDialog() {
    class Builder(val context:Context){
        /**
         * Passed to setCancelable in show(), so by default the user cannot cancel the dialog until
         * dismissOnTouchOutside() is called.
         */
        private var enableTouchOutside = false

        // This is to hold current view
        private val alertDialogLayout: View = LayoutInflater.from(context).inflate(R.layout.product_alert_dialog_layout,null)


        /**
         * Set only in show(); reading it earlier throws UninitializedPropertyAccessException,
         * which the click lambdas would do if invoked before show().
         */
        private lateinit var nordatixAlertDialog:ProductAlertDialog

        /**
         * Puts the drawable at the start of the title at its intrinsic size. The padding of 8 is
         * in raw pixels, not dp, and the text size is fixed at 18sp.
         */
        fun setLeftDrawableWithText(drawable: Drawable, title: CharSequence): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).compoundDrawablePadding = 8
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).text = title
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
            alertDialogLayout.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

            return this
        }
        /**
         * Besides setting the text, this makes the title view visible.
         */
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
         * Resolves a string resource through the context; an unknown id throws
         * Resources.NotFoundException.
         */
        fun setTitle(title: Int):Builder{
            return setTitle(context.getString(title))
        }
        fun setMessage(message: Int):Builder{
            return setMessage(context.getString(message))
        }
        /**
         * A null listener still makes the button visible, but clicks then do nothing because of
         * the safe call. The index passed is 1.
         */
        fun setAction1(action: CharSequence, listener:NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).visibility  = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action1).setOnClickListener {
                listener?.onActionButtonClicked(1,nordatixAlertDialog)
            }
            return this
        }

        fun setAction2(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).visibility  = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action2).setOnClickListener {
                listener?.onActionButtonClicked(2,nordatixAlertDialog)
            }
            return this
        }

        fun setAction3(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).text = action
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).visibility  = View.VISIBLE
            alertDialogLayout.findViewById<Button>(R.id.btn_action3).setOnClickListener {
                listener?.onActionButtonClicked(3,nordatixAlertDialog)
            }
            return this
        }

        /**
         * This action is a TextView drawn as underlined text rather than a Button. OR-ing the flag
         * keeps any existing paint flags, and calling this again does not change the result.
         */
        fun setAction4(action: CharSequence, listener: NordatixAlertDialogActionListener?): Builder {
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).text = action
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).paintFlags = alertDialogLayout.findViewById<TextView>(R.id.btn_action4).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // An empty label leaves the view's visibility as the layout set it, though the click
            // listener is still attached below.
            if(action != ""){
                alertDialogLayout.findViewById<TextView>(R.id.btn_action4).visibility = View.VISIBLE
            }
            alertDialogLayout.findViewById<TextView>(R.id.btn_action4).setOnClickListener {
                listener?.onActionButtonClicked(4,nordatixAlertDialog)
            }
            return this
        }

        fun setAction1(action: Int,listener:NordatixAlertDialogActionListener?):Builder{
            return setAction1(context.getString(action),listener)
        }

        fun setAction2(action: Int,listener: NordatixAlertDialogActionListener?):Builder{
            return setAction2(context.getString(action),listener)
        }

        fun setAction3(action: Int,listener: NordatixAlertDialogActionListener?):Builder{
            return setAction3(context.getString(action),listener)
        }


        fun setAction4(action: Int,listener: NordatixAlertDialogActionListener?):Builder{
            return setAction4(context.getString(action),listener)
        }

        /**
         * Sets the flag read by show(); there is no builder call that turns it back off.
         */
        fun dismissOnTouchOutside():Builder{
            enableTouchOutside = true
            return this
        }






        /**
         * Creates and shows a new styled dialog with the inflated layout. It then stores the
         * wrapper, so later clicks pass this instance to listeners.
         */
        fun show():ProductAlertDialog{
            val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context,R.style.product_alert_dialog_style)
                    .setView(alertDialogLayout).setCancelable(enableTouchOutside)
                    .show()
            val beautifulAlertDialog = ProductAlertDialog()
            beautifulAlertDialog.alertDialog = alertDialog
            nordatixAlertDialog = beautifulAlertDialog
            return nordatixAlertDialog
        }
    }

    /**
     * Stays null until show() assigns it; dismiss() does nothing while it is null.
     */
    private var alertDialog: androidx.appcompat.app.AlertDialog? = null
    fun dismiss(){
        alertDialog?.dismiss()
    }

    /**
     * Receives 1 to 4, matching setAction1 to setAction4, along with the wrapper that show()
     * returned.
     */
    interface NordatixAlertDialogActionListener{
        fun onActionButtonClicked(actionIndex: Int,alertDialog: ProductAlertDialog)
    }

}

/*
 * Lets a debug user tick up to three experiments, confirm the choice in a dialog, and then open
 * the variation picker fragment with the ticked names. The save button shows a toast when no box
 * is ticked and otherwise opens the dialog. Building the dialog text also fills experimentList,
 * which the Yes button passes on under "SELECTED_EXPERIMENTS".
 */
package com.garmevel.gbcloset.common.ui

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.garmevel.gbcloset.R

class SelectABExperimentsActivity: GBActivity() {

    /**
     * Filled only by getSelectedVariations, so it stays empty until the dialog has been shown.
     */
    private var experimentList: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_ab_experiments)

        findViewById<Button>(R.id.save_optimizely_preferences).setOnClickListener {
            if(!findViewById<CheckBox>(R.id.opExperiment1).isChecked &&
                !findViewById<CheckBox>(R.id.opExperiment2).isChecked &&
                !findViewById<CheckBox>(R.id.opExperiment3).isChecked) {
                showNoExperimentSelectedError()
            } else {
                showConfirmationDialog()
            }
        }
    }

    /**
     * The dialog ignores back presses and outside touches, so only Yes or No closes it.
     */
    private fun showConfirmationDialog() {
        val confirmationDialog = Dialog(this@SelectABExperimentsActivity)

        val display = this@SelectABExperimentsActivity.resources.displayMetrics
        // Sizes the window to 90% of screen width and half of screen height; on a 1080 by 2400
        // pixel screen that is 972 by 1200.
        val width = (display.widthPixels * 0.9).toInt()
        val height = (display.heightPixels * 0.5).toInt()
        confirmationDialog.window?.setLayout(width, height)

        // requestWindowFeature has to come before setContentView, or Android throws.
        confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmationDialog.setContentView(R.layout.confirm_selected_experiments)
        confirmationDialog.setCanceledOnTouchOutside(false)
        confirmationDialog.setCancelable(false)

        // This call also sets experimentList, so it must run before Yes can launch the fragment.
        confirmationDialog.findViewById<TextView>(R.id.confirm_debug_message).text = getSelectedVariations()
        confirmationDialog.findViewById<TextView>(R.id.confirm_debug_yes).setOnClickListener {
            confirmationDialog.dismiss()
            launchVariationSelectionFragment()
        }

        confirmationDialog.findViewById<TextView>(R.id.confirm_debug_no).setOnClickListener {
            confirmationDialog.dismiss()
        }

        confirmationDialog.show()
    }

    /**
     * The fragment reads this list in onViewCreated to decide how many rows to show.
     */
    private fun launchVariationSelectionFragment() {
        val bundle = Bundle()
        bundle.putStringArrayList("SELECTED_EXPERIMENTS",
            experimentList)
        val fragment = MockABExperimentVariations()
        fragment.arguments = bundle
        addFragment(
            R.id.fragment_container, supportFragmentManager,
            fragment, "MockABExperimentVariations"
        )
    }

    /**
     * Joins the labels of the ticked boxes in box order; with boxes 1 and 3 ticked and labelled
     * "A" and "C", it returns "A, C" and sets experimentList to ["A", "C"].
     */
    private fun getSelectedVariations(): String {
        val selectedExperiments: ArrayList<String> = ArrayList()
        if (findViewById<CheckBox>(R.id.opExperiment1).isChecked) {
            selectedExperiments.add(findViewById<CheckBox>(R.id.opExperiment1).text.toString())
        }

        if (findViewById<CheckBox>(R.id.opExperiment2).isChecked) {
            selectedExperiments.add(findViewById<CheckBox>(R.id.opExperiment2).text.toString())
        }

        if (findViewById<CheckBox>(R.id.opExperiment3).isChecked) {
            selectedExperiments.add(findViewById<CheckBox>(R.id.opExperiment3).text.toString())
        }

        val experimentSelected = TextUtils.join(", ", selectedExperiments)
        // The whole list is replaced rather than appended to, so each dialog reflects only the
        // current ticks.
        experimentList = selectedExperiments
        return experimentSelected
    }

    private fun showNoExperimentSelectedError() {
           Toast.makeText(applicationContext, "You have selected no option to set AB Experiment", Toast.LENGTH_LONG).show()
    }
}

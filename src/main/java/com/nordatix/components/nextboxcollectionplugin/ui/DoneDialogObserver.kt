package com.nordatix.components.nextboxcollectionplugin.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.nordatix.components.nextboxcollectionplugin.R

/**
 *  Observer for setting done dialog.
 * This class is responsible for handling changes in LiveData and updating the UI accordingly.
 * @param fragment Reference to the NBCCollectionFragment where the observer is attached.
 */
class DoneDialogObserver<T>(
    /**
     * Reference to the fragment where updates should be applied.
     */
    private val fragment: NBCCollectionFragment
) : Observer<T> {

    /**
     * Called when the attached LiveData value changes.
     * This method handles updating the UI elements in the fragment based on the new boolean value.
     * It removes a confirmation dialog, clears selected product list, sets a done dialog, and adjusts UI elements accordingly.
     * @param t The new value of the attached LiveData.
     */
    override fun onChanged(t: T) {
        // The cast throws ClassCastException unless the LiveData carries a Boolean. The value
        // decides which done dialog is built.
        val dartConfirmationFragment = t as Boolean
        // fragmentManager!! throws once the fragment is detached. commit() only schedules the
        // removal, so it takes effect after this method returns.
        val transaction = fragment.fragmentManager!!.beginTransaction()
        transaction.remove(fragment.confirmationFragmentData as Fragment)
        transaction.commit()
        val frame = fragment.requireView().findViewById<FrameLayout>(R.id.confirmationFragment)
        frame.visibility = View.GONE
        // The selected products are emptied before the done dialog replaces the confirmation.
        fragment.nbcCollectionViewModel?.selectedProductListDbc?.clear()
        val container = fragment.requireView().findViewById<FrameLayout>(R.id.dialogdoneContainer)
        // addView appends, so each emission adds one more dialog view to the container.
        container.addView(fragment.dartConfirmationDialogFragment(fragment.context!!, dartConfirmationFragment))
        val dialogdoneContainer =
            fragment.requireView().findViewById<FrameLayout>(R.id.dialogdoneContainer)
        dialogdoneContainer.visibility = View.VISIBLE
        val mListCount =
            fragment.requireView().findViewById<TextView>(R.id.select_item_count)
        // The item count label is reused to show the success text, and the time label is hidden.
        mListCount.text = fragment.resources.getString(R.string.Success)
        val mTimeRemain =
            fragment.requireView().findViewById<TextView>(R.id.time_remain)
        mTimeRemain.visibility = View.GONE
    }
}

package com.nordatix.components.nextboxcollectionplugin.ui

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel

/**
 * Observer for handling changes related to refreshing the collection.
 * This observer is responsible for updating the UI and fetching new data when a refresh operation is initiated.
 * @param fragment Reference to the NBCCollectionFragment where the observer is attached.
 */
class RefreshObserver<T>(
    /**
     * Reference to the fragment where updates should be applied.
     */
    private val fragment: NBCCollectionFragment
) : Observer<T> {

    /**
     * Called when the attached LiveData value changes.
     * This method updates the UI, triggers data fetching, and handles other necessary actions when a refresh operation is initiated.
     * It also manages UI elements and state changes related to the collection refresh process.
     * @param t The new value of the attached LiveData.
     */
    override fun onChanged(t: T) {
        // The adapter is reset with 0 before the confirmation fragment is removed and the
        // collection is fetched again.
        fragment.adapter.updateData(0)
        // The cast throws ClassCastException unless the LiveData carries a Boolean.
        val dartConfirmationFragment = t as Boolean
        val transaction: FragmentTransaction =
            fragment.fragmentManager!!.beginTransaction()
        transaction.remove(fragment.confirmationFragmentData as Fragment)
        transaction.commit()
        val frame: FrameLayout =
            fragment.requireView().findViewById<FrameLayout>(R.id.confirmationFragment)
        frame.visibility = View.GONE
        fragment.nbcCollectionViewModel?.selectedProductListDbc?.clear()
        // The refetch uses the REFRESHING loading type. The static updateState flag is reset after
        // the fetch call, and the filter is cleared last.
        fragment.nbcCollectionViewModel.fetchCollection(NBCCollectionViewModel.LoadingType.REFRESHING)
        NBCCollectionFragment.updateState = false
        fragment.nbcCollectionViewModel.clearFilter()
    }
}

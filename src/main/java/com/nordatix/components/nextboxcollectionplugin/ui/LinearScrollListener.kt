package com.nordatix.components.nextboxcollectionplugin.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordatix.components.nextboxcollectionplugin.R

/**
 * Listener for changes in linear scrolling behavior.
 * This class listens for changes in the state of scrolling within a linear RecyclerView and performs
 * necessary actions based on these changes.
 */
class LinearScrollListener(
    /**
     * Reference to the fragment associated with this listener.
     */
    private val fragment: NBCCollectionFragment
) : RecyclerView.OnScrollListener() {

    var scrollUp: Boolean = false

    /**
     * Called when the state of scrolling changes.
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState The updated scroll state.
     */
   override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
       super.onScrollStateChanged(recyclerView, newState)
       // This runs on every scroll state change, not only on idle. The list is looked up through
       // the fragment's view rather than the recyclerView argument.
       val view: RecyclerView = fragment.requireView().findViewById(R.id.collections_list_recyclerview) as RecyclerView
       // The !! throws if the list has no layout manager. GridLayoutManager extends
       // LinearLayoutManager, so a grid also passes the check below.
       val layoutMngr = view.layoutManager!!
       if(layoutMngr is LinearLayoutManager) {
           val lastVisible = layoutMngr.findLastVisibleItemPosition()
           val firstVisible = layoutMngr.findFirstVisibleItemPosition()
           // Shows the filter button at the top of the list and hides it at the bottom. With 10
           // products, the last index is 9.
           if (lastVisible == fragment.nbcProductListSize - 1 || firstVisible == 0) {
               val filterButton =
                   fragment.requireView().findViewById<ImageView>(R.id.filter)
               filterButton.visibility =
                   if (firstVisible == 0) View.VISIBLE else View.GONE
           }
        }
    }
}

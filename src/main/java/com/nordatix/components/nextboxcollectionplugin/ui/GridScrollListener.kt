package com.nordatix.components.nextboxcollectionplugin.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordatix.components.nextboxcollectionplugin.R

/**
 * Listener for changes in grid scrolling behavior.
 * This class listens for changes in the state of scrolling within a grid RecyclerView and performs
 * necessary actions based on these changes.
 */
class GridScrollListener(
    /**
     * Reference to the fragment associated with this listener.
     */
    private val fragment: NBCCollectionFragment,

    /**
     * GridLayoutManager used for managing the grid layout.
     */
    private val gridLayoutManager: GridLayoutManager
    ) : RecyclerView.OnScrollListener() {

    /**
     * Holds the direction of the last non-zero vertical scroll. It starts false and keeps its
     * value when dy is 0.
     */
    var scrollUp: Boolean = false

    /**
     * Called when the state of scrolling changes.
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState The updated scroll state.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            // This runs only once scrolling settles. The stored position is
            // RecyclerView.NO_POSITION (-1) when no item is completely visible.
            val pos = gridLayoutManager.findFirstCompletelyVisibleItemPosition()
            fragment.nbcCollectionViewModel.visibleProductItemPosition = pos
            val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
            // The filter button reappears once the first row is at least partly visible. This
            // listener never hides it.
            if (firstVisibleItemPosition == 0) {
                val filterButton =
                    fragment.requireView().findViewById<ImageView>(R.id.filter)
                filterButton.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Called when scroll events occur.
     * This method determines the scroll direction and updates the scrollUp flag accordingly.
     * @param recyclerView The recycler view being scrolled.
     * @param dx The amount of horizontal scroll.
     * @param dy The amount of vertical scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A positive dy means the list moved toward its end, so scrollUp becomes false. A dy of 0
        // changes nothing.
        if(dy > 0) {
            scrollUp = false
        }
        if(dy < 0) {
            scrollUp = true
        }
    }
}

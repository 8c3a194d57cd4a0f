/*
 * Swaps the left and right arrow images beside a scrolling list once scrolling comes to rest.
 * Visible positions come from the given layout manager, the arrow views are found under the stored
 * view, and drawables load through the fragment's resources; the list supplies only its size, used
 * to spot the last item.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.data.ConfirmedSkuList

/**
 * Class to listen item change
 * @param layoutManager LinearLayoutManager
 * @param view View
 * @param fragment NBCConfirmationFragment
 * @param list ArrayList<ConfirmedSkuList>
 */
class ImageScrollListener(val layoutManager: LinearLayoutManager, val view: View, val fragment: NBCConfirmationFragment, val list: ArrayList<ConfirmedSkuList>) : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    // Only the idle state is handled, so arrows change after a scroll settles, not while dragging
    // or flinging.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      val firstVisible = layoutManager.findFirstVisibleItemPosition()
      val lastVisible = layoutManager.findLastVisibleItemPosition()
      Log.e("position1", firstVisible.toString())
      Log.e("position2", lastVisible.toString())

      // The two checks are independent: when every item fits on screen, first is 0 and last is
      // size - 1, so the second block runs last and wins. Middle positions change nothing, and the
      // arrows keep their previous images.
      if (firstVisible == 0) {
        view.findViewById<ImageView>(R.id.expedited_shipping_right_arrow).setImageDrawable(fragment.resources.getDrawable(R.drawable.nbc_right_arrow_dark))
        view.findViewById<ImageView>(R.id.expedited_shipping_left_arrow).setImageDrawable(fragment.resources.getDrawable(R.drawable.nbc_left_arrow_light))
      }
      // With an empty list both sides are -1, because the layout manager reports
      // RecyclerView.NO_POSITION (-1), so the end-of-list images are set.
      if (lastVisible == list.size - 1) {
        view.findViewById<ImageView>(R.id.expedited_shipping_right_arrow).setImageDrawable(fragment.resources.getDrawable(R.drawable.nbc_right_arrow_light))
        view.findViewById<ImageView>(R.id.expedited_shipping_left_arrow).setImageDrawable(fragment.resources.getDrawable(R.drawable.nbc_left_arrow_dark))
      }
    }
  }
}

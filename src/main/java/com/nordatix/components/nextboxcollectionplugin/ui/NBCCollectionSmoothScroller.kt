package com.nordatix.components.nextboxcollectionplugin.ui

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that snaps the target item to the start of the list
 * at a fixed speed.
 *
 */
class NBCCollectionSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * Vertical scrolls end with the target item aligned to the list's top edge.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Milliseconds per pixel fall as density rises, e.g. 100 / 400 dpi = 0.25 ms per pixel.
        return SCROLL_SPEED / displayMetrics.densityDpi
    }

    companion object {
        private const val SCROLL_SPEED = 100f
    }
}

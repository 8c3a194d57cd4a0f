package com.nordatix.components.nextboxcollectionplugin.ui

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.nordatix.components.nextboxcollectionplugin.R

/**
 *  Animation Listener for show dialog view.
 * This class listens to dialog animation instances and performs the action based on the animation states.
 * @param fragment Reference to the NBCCollectionFragment where the observer is attached.
 */
class DialogAnimationListener(private val fragment: NBCCollectionFragment) : Animation.AnimationListener {

    /**
     * Called when an animation begins.
     * @param animation The animation that started.
     */
    override fun onAnimationStart(animation: Animation) {

    }

    /**
     * Called when an animation ends.
     * @param animation The animation that has ended.
     */
    override fun onAnimationEnd(animation: Animation) {
        // The container is hidden and made non-clickable only when the animation ends, so it stays
        // on screen while the animation runs. The start and repeat callbacks do nothing.
        fragment.requireView().findViewById<FrameLayout>(R.id.dialogContainer).visibility =
            View.GONE
        fragment.requireView().findViewById<FrameLayout>(R.id.dialogContainer).isClickable =
            false
    }

    /**
     * Called when an animation repeats.
     * @param animation The animation that repeated.
     */
    override fun onAnimationRepeat(animation: Animation) {

    }
}

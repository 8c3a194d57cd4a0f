package com.nordatix.components.nextboxcollectionplugin.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Holds fragment helpers as extension functions; bring them into scope by importing them from
 * Navigation.Companion.
 */
class Navigation{
  companion object {
    /**
     * Replace the content of the [android.view.ViewGroup] with the given id
     * with the given fragment, and set the fragment's tag to the given tag.
     * @param fragment The fragment to be added.
     * @param frameId  The container id of ViewGroup of the parent view.
     * @param tag  The tag of the fragment being added.
     */
    fun Fragment.addChildFragment(
      fragment: Fragment, @IdRes frameId: Int, tag: String
    ) {

      // Replace discards whatever the container holds and is not added to the back stack, so back
      // does not restore it. The commit runs asynchronously.
      childFragmentManager.beginTransaction().replace(frameId, fragment, tag)
        .commit()



    }

    fun  Fragment.addChildViewFragment(
        fragment: Fragment, @IdRes frameId: Int, tag: String
    ) {
        // Add stacks the fragment on top of existing ones in the container.
        childFragmentManager.beginTransaction().add(frameId, fragment, tag).commit()
    }

    fun Fragment.removeChildFragment( tag: String) {

       // Pops the parent's child back stack first. Then the tag must match a fragment in this
       // fragment's manager, or the !! throws.
       parentFragment?.childFragmentManager?.popBackStack()

      val fragment = fragmentManager!!.findFragmentByTag(tag)!!
      fragmentManager!!.beginTransaction().remove(fragment).commit()

    }

  }
}

/*
 * Single-method callback interface that receives a Fragment for its implementer to launch.
 */
package com.nordatix.components.contracts.closethistory

import androidx.fragment.app.Fragment

interface ClosetHistoryHandler {

    fun launchFragmentWithBackStack(fragment: Fragment)
}

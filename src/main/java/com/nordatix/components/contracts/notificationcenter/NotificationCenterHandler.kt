/*
 * Callback that receives a Fragment for its implementer to launch.
 */
package com.nordatix.components.contracts.notificationcenter

import androidx.fragment.app.Fragment

interface NotificationCenterHandler {

    fun launchFragmentWithBackStack(fragment: Fragment)
}

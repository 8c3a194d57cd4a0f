package com.nordatix.components.contracts.notificationcenter

import androidx.navigation.NavController

/**
 * Contract to open the notification center on a non-null NavController.
 */
interface INotificationCenterComponent {
    fun launchNotificationCenter(navController : NavController)
}

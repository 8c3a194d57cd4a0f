package com.nordatix.components.contracts.notificationcenter

/**
 * Exposes the notification center component through one read-only property.
 */
interface INotificationCenterModule {
        val notificationCenterInitializer: INotificationCenterComponent
}

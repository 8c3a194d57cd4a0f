/*
 * Defines the notification center's two-way contract: View lists the screen operations a presenter
 * may trigger, and Presenter lists the switch, loading, acknowledgement, count and back actions
 * the screen may request.
 */
package com.garmevel.gbcloset.menu.notifications.ui

interface INotificationCenterContract {
    interface View {
        fun clickNotificationSwitchOn()
        fun clickNotificationSwitchOff()
        fun clickCrossIcon()
        fun pushOpenScreenEvent()
        fun showErrorToast()
        fun hideNoNotificationText()
        fun showNoNotificationText()
        /**
         * Both counts are nullable, so implementations must cope with either value missing.
         */
        fun updateTheNotificationCount(count: Int?, totalCount: Int?)
    }

    interface Presenter {
        fun switchOnNotification()
        fun switchOffNotification()
        fun loadInitialData()
        fun loadSubsequentData()
        fun acknowledgeNotifications(groupId: java.util.ArrayList<String>)
        fun updateCount()
        fun goBack()
    }
}

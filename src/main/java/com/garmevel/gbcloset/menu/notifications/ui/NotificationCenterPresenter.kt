/*
 * Implements the presenter against a View given at construction. Only the two switch actions do
 * anything, each forwarding straight to the view's matching click handler; every other Presenter
 * method has an empty body.
 */
package com.garmevel.gbcloset.menu.notifications.ui

class NotificationCenterPresenter(private val view : INotificationCenterContract.View) : INotificationCenterContract.Presenter {
    private var count : Int = 0
    private var limitReached : Int = 0
    private val initialLoadLimit = 30
    private val factorToLoadNextData = 1.2

    override fun updateCount() {}

    override fun loadSubsequentData() {}

    override fun loadInitialData() {}

    override fun acknowledgeNotifications(groupId: java.util.ArrayList<String>) {}

    override fun switchOnNotification() {
        view.clickNotificationSwitchOn()
    }

    override fun switchOffNotification() {
        view.clickNotificationSwitchOff()
    }

    override fun goBack() {}

}

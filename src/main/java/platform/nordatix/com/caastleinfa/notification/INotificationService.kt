/*
 * Declares the contract for push notifications and the message inbox: setup from an Application
 * and a credentials Bundle, tag and user-key targeting, inbox contents and unread count exposed as
 * LiveData, read and delete actions, badge updates, and hooks for launch, logout and reset.
 */
package platform.nordatix.com.caastleinfa.notification

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData

interface INotificationService {
    fun initialize(application: Application, credentials: Bundle)
    fun registrationEvent()
    fun setAlertTag()
    fun addTags(vararg tag: String)
    fun removeTags(vararg tag: String)
    fun setUserKey(key: String)
    fun setUserProperties(userData: Bundle)
    fun removeAllTags()
    fun getInboxMessages(): LiveData<List<NordatixInboxMessage>>
    /**
     * One overload picks the message by its index in a list the caller passes in; the other takes
     * the message itself.
     */
    fun deleteMessage(position: Int, inboxMessages: List<NordatixInboxMessage>)
    fun deleteMessage(inboxMessage: NordatixInboxMessage)
    fun markMessageRead(nordatixInboxMessage: NordatixInboxMessage)
    fun markAllMessagesRead()
    fun clearNotificationBadger(applicationContext: Context)
    fun getUnreadMessageCount(): Int
    fun refreshInbox()
    fun getUnreadMessageCountLiveData(): LiveData<Int>
    fun getTags(): Set<String>
    fun trackOpenNotificationCenter()
    fun updateNotificationBadgeCount(applicationContext: Context)
    fun trackCloudPage(url: String)
    fun checkVersion(applicationContext: Context)
    fun onLaunch(applicationContext: Context)
    fun reset()
    fun onLogout()
    fun enablePushNotifications(toEnable: Boolean)
    fun isPushNotificationEnabled(): Boolean
}

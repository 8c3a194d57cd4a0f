/*
 * Wraps the Marketing Cloud push SDK behind INotificationService. initialize configures and starts
 * the SDK from a credentials Bundle that the nested Builder assembles and validates, and most
 * other methods put their work inside requestSdk so it runs once the SDK instance is ready.
 * Registration state (contact key, tags, attributes) is changed through editor objects and takes
 * effect on commit. Inbox contents and the unread count are posted into two LiveData fields from
 * SDK callbacks, so observers see changes after refreshes, reads or deletions finish. A few
 * getters call getInstance directly and so need initialize to have completed first.
 */
package platform.caastle.com.caastleinfa.notification

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.salesforce.marketingcloud.MCLogListener
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.MarketingCloudSdk.requestSdk
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import me.leolin.shortcutbadger.ShortcutBadger
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.notification.INotificationService
import platform.nordatix.com.caastleinfa.notification.NordatixInboxMessage
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import kotlin.random.Random

/**
 * The constructor context is used only for the shared preferences that remember the last contact
 * key; the SDK itself is started from the Application passed to initialize.
 */
class SalesforceNotificationService (private val applicationContext: Context) : INotificationService {

    val LOG = CaastleLogger(javaClass)

    /**
     * Starts with no value; getInboxMessages() treats that null as the cue for a first refresh,
     * and refreshInbox posts the converted list here from the SDK's refresh callback.
     */
    val inboxMessagesLiveData: MutableLiveData<List<NordatixInboxMessage>> by lazy {
        MutableLiveData<List<NordatixInboxMessage>>()
    }
    /**
     * Written only with postValue, which can be called from whichever thread the SDK callbacks
     * use; callers get it read-only through getUnreadMessageCountLiveData.
     */
    private val unreadCountLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Reads the same keys that Builder.build checks for; each !! throws if the Bundle lacks that
     * string, so a Bundle not made by Builder must carry them all. Registration is held back until
     * a contact key is set, as setUserKey, onLaunch, reset and onLogout do.
     */
    override fun initialize(application: Application, credentials: Bundle) {
        //Set up SFMC SDK
        val builder = MarketingCloudConfig.builder()
                .setApplicationId(credentials.getString("mc_application_id")!!)
                .setAccessToken(credentials.getString("mc_access_token")!!)
                .setSenderId(credentials.getString("fcm_sender_id")!!)
                .setMarketingCloudServerUrl(credentials.getString("marketing_cloud_url")!!)
                .setMid(credentials.getString("mid")!!)
                .setDelayRegistrationUntilContactKeyIsSet(true)
                .setNotificationCustomizationOptions(setupNotification(application, credentials))
                .setAnalyticsEnabled(true)
                .setInboxEnabled(true)
        // The completion callback is left empty; the other methods rely on requestSdk rather than
        // on this callback to know the SDK is ready.
        MarketingCloudSdk.init(application, builder.build(application)) {
        }
        MarketingCloudSdk.setLogLevel(Log.DEBUG)
        MarketingCloudSdk.setLogListener(MCLogListener.AndroidLogListener())
        setListeners()
    }

    /**
     * Returns options whose lambda the SDK calls for each incoming message to build its
     * notification, using the default channel and the small icon resource stored under
     * notification_small_icon.
     */
    private fun setupNotification(application: Application, initializationData: Bundle): NotificationCustomizationOptions {
        return NotificationCustomizationOptions
                .create { context, notificationMessage ->
                    val notificationBuilder = NotificationManager.getDefaultNotificationBuilder(
                            context,
                            notificationMessage,
                            NotificationManager.createDefaultNotificationChannel(context),
                            initializationData.getInt("notification_small_icon"))
                    notificationBuilder.setLargeIcon(null)
                    // Auto-cancel removes the notification from the shade once the user taps it.
                    notificationBuilder.setAutoCancel(true)
                    // The app's own pending intent is wrapped by the SDK so the open is recorded
                    // for analytics before that intent runs.
                    notificationBuilder.setContentIntent(NotificationManager.redirectIntentForAnalytics(context,
                            getNotificationPendingIntent(application, notificationMessage),
                            notificationMessage, true))
                    notificationBuilder

                    // Always return a notification builder object
                    // from this method.
                }


    }

    /**
     * Builds the tap target: a copy of the package's launch intent whose data is a Uri made only
     * of a query built from the push's custom keys. For landing-path "/cart" and UTM_Source,
     * UTM_Medium, UTM_Campaign of "email", "spring", "sale", the data is
     * ?deep-link=%2Fcart&utm_source=email&utm_medium=spring&utm_campaign=sale, since Uri.Builder
     * percent-encodes each value.
     */
    private fun getNotificationPendingIntent(context: Context, notificationMessage: NotificationMessage): PendingIntent {
        LOG.info("Notification Testing Pending Intent generation")

        val intent = Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
        val url = notificationMessage.customKeys()["landing-path"]
        LOG.info("Notification Testing landing-path : $url")
        val uriBuilder = Uri.Builder()
        // deep-link is added only when landing-path is present and non-empty; the three UTM
        // parameters are appended either way.
        if (url.isNullOrEmpty().not()) {
            uriBuilder.appendQueryParameter("deep-link", url)
        }
        uriBuilder.appendQueryParameter("utm_source",notificationMessage.customKeys()["UTM_Source"])
        uriBuilder.appendQueryParameter("utm_medium",notificationMessage.customKeys()["UTM_Medium"])
        uriBuilder.appendQueryParameter("utm_campaign",notificationMessage.customKeys()["UTM_Campaign"])

        intent.data = uriBuilder.build()

        // A random request code keeps two notifications with identical data from matching the same
        // PendingIntent, where FLAG_UPDATE_CURRENT would let the newer one overwrite the older.
        return PendingIntent.getActivity(context, Random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Both listeners only log what they receive; registration waits inside requestSdk until the
     * SDK is ready.
     */
    fun setListeners() {
        requestSdk { sdk ->
            sdk.pushMessageManager.registerSilentPushListener {
                LOG.debug("Silent Push Received : $it")
            }
            sdk.notificationManager.registerNotificationMessageDisplayedListener {
                LOG.debug("Notification Displayed : $it")
            }
        }
    }

    /**
     * Each call opens its own editor and commits once inside requestSdk; the vararg is passed on
     * as a list.
     */
    override fun addTags(vararg tags: String) {
        requestSdk { sdk ->
            val editor = sdk.registrationManager.edit()
            editor.addTags(tags.asList())
            editor.commit()
        }
    }

    override fun removeTags(vararg tags: String) {
        requestSdk { sdk ->
            val editor = sdk.registrationManager.edit()
            editor.removeTags(tags.asList())
            editor.commit()
        }
    }

    override fun removeAllTags() {
        requestSdk { sdk ->
            val editor = sdk.registrationManager.edit()
            editor.clearTags()
            editor.commit()
        }
    }

    /**
     * Compares the new key with the one stored in preferences: stored "a" and new "b" marks every
     * inbox message deleted and stores "b", while a repeated "b" leaves the inbox alone. The first
     * key ever set counts as a change because the stored value is null.
     */
    override fun setUserKey(key: String) {
        requestSdk { sdk ->
            if (key.isNotEmpty()) {
                val sharedPreferences = applicationContext.getSharedPreferences("SalesForceContactKeyPref", Context.MODE_PRIVATE)
                val prefsEditor = sharedPreferences.edit()
                val lastContactKey = sharedPreferences.getString("salesforcelastContactKey", null)
                if (key != lastContactKey) {
                    // Marking everything deleted keeps the previous contact's messages from
                    // showing under the new key.
                    sdk.inboxMessageManager.markAllMessagesDeleted()
                    prefsEditor.putString("salesforcelastContactKey", key).apply()
                }
            }
            // The contact key is set even when the key is empty, which only skips the preference
            // check above.
            val editor = sdk.registrationManager.edit()

            editor.setContactKey(key)
            editor.commit()

            // Refreshing after the commit fills the inbox LiveData and unread count.
            refreshInbox()
        }
    }

    /**
     * Each Bundle entry becomes an attribute holding its toString() text, so an Int 5 is sent as
     * "5" and a null value as "null".
     */
    override fun setUserProperties(userData: Bundle) {
        //Set user properties
        requestSdk { sdk ->
            val editor = sdk.registrationManager.edit()
            userData.keySet().forEach { editor.setAttribute(it, userData[it].toString()) }
            editor.commit()
        }
    }

    override fun enablePushNotifications(toEnable: Boolean) {
        //Enable/Disable notifications as per user's permissions
        MarketingCloudSdk.requestSdk { sdk ->
            if (toEnable) {
                sdk.pushMessageManager.enablePush()
            } else {
                sdk.pushMessageManager.disablePush()
            }
        }
    }

    /**
     * Clears all tags and every attribute key currently registered, then sets the contact key "0",
     * all in one commit.
     */
    override fun reset() {
        requestSdk { sdk ->
            val editor = sdk.registrationManager.edit()
            editor.clearTags()
            editor.clearAttributes(sdk.registrationManager.attributes.keys)
            editor.setContactKey("0")
            editor.commit()
        }
    }


    /**
     * The !! throws if the SDK has not been initialized; unlike most methods here this one does
     * not wait through requestSdk.
     */
    override fun getUnreadMessageCount(): Int {
        return MarketingCloudSdk.getInstance()!!.inboxMessageManager.unreadMessageCount
    }

    override fun getUnreadMessageCountLiveData(): LiveData<Int> {
        return unreadCountLiveData
    }

    /**
     * The unread count is re-read after the change and posted so badge and list observers stay in
     * step.
     */
    override fun markMessageRead(nordatixInboxMessage: NordatixInboxMessage) {
        requestSdk { sdk ->
            sdk.inboxMessageManager.setMessageRead(nordatixInboxMessage.messageId)
            unreadCountLiveData.postValue(sdk.inboxMessageManager.unreadMessageCount)
        }
    }

    /**
     * With 3 unread messages the launcher badge shows 3; with 0 the badge is removed instead of
     * showing zero.
     */
    override fun updateNotificationBadgeCount(applicationContext: Context) {
        requestSdk { sdk ->
            val unreadInboxMessagesCount = getUnreadMessageCount(getInboxMessages(sdk.inboxMessageManager.messages), sdk.inboxMessageManager.unreadMessageCount)
            if (unreadInboxMessagesCount > 0) {
                ShortcutBadger.applyCount(applicationContext, unreadInboxMessagesCount)
            } else {
                ShortcutBadger.removeCount(applicationContext)
            }
        }
    }

    override fun clearNotificationBadger(applicationContext: Context) {
        ShortcutBadger.removeCount(applicationContext)
    }

    /**
     * Two commits: the first clears tags and the uuid attribute, the second sets contact key "0"
     * and adds Visitor, so Visitor lands in an already emptied tag set.
     */
    override fun onLogout() {
        // Reset the SFMC registration to an anonymous visitor
        requestSdk { sdk ->
            val registrationManager = sdk.registrationManager

            registrationManager.edit()
                    .clearTags()
                    .clearAttributes("uuid")
                    .commit()
            //Anonymous SF ContactKey
            registrationManager.edit().setContactKey("0").addTag("Visitor").commit()
        }
    }

    /**
     * Tags are cleared and committed first; only when push is enabled is Alert added and the
     * contact key set to NordatixConfig.userConfig.uuid. With push disabled the device keeps no
     * tags and its previous contact key.
     */
    override fun onLaunch(applicationContext: Context) {
        //Tag the SF identity for registered user
        requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager.edit().clearTags().commit()
            if (sdk.pushMessageManager.isPushEnabled) {
                registrationManager.edit()
                        .addTag("Alert")
                        .setContactKey(NordatixConfig.userConfig.uuid)
                        .commit()
            }
            refreshInbox()
        }

    }

    override fun registrationEvent() {
        requestSdk { sdk ->
            //Track completed registration events
            val registrationManager = sdk.registrationManager
            registrationManager.registerForRegistrationEvents({
                MarketingCloudSdk.getInstance()!!.analyticsManager.trackPageView("data://RegistrationEvent", "Registration Event Completed")
            })
        }

    }

    /**
     * Replaces every tag with the single Alert tag, clearing in a separate commit before adding.
     */
    override fun setAlertTag() {
        requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager.edit().clearTags().commit()
            registrationManager.edit().addTag("Alert").commit()
        }
    }


    /**
     * position indexes the caller's list and must lie in 0 until its size, or the lookup throws
     * inside the SDK callback.
     */
    override fun deleteMessage(position: Int, inboxMessages: List<NordatixInboxMessage>) {
        requestSdk { sdk ->
            sdk.inboxMessageManager.deleteMessage(inboxMessages[position].messageId)
            unreadCountLiveData.postValue(sdk.inboxMessageManager.unreadMessageCount)
        }
    }
    override fun deleteMessage(inboxMessage: NordatixInboxMessage) {
        requestSdk { sdk ->
            sdk.inboxMessageManager.deleteMessage(inboxMessage.messageId)
            unreadCountLiveData.postValue(sdk.inboxMessageManager.unreadMessageCount)
        }
    }

    /**
     * Records the given url as a page view titled "Cloud Page displayed".
     */
    override fun trackCloudPage(url: String) {
        requestSdk { sdk ->
            sdk.analyticsManager.trackPageView(url, "Cloud Page displayed", null, null)
        }
    }

    /**
     * On API level 20 and above notifications and push are enabled and the badge is set when the
     * unread count is positive, leaving any existing badge untouched at zero; at 19 and below both
     * are disabled and the badge is removed.
     */
    override fun checkVersion(applicationContext: Context) {
        requestSdk { sdk ->
            val unreadInboxMessagesCount = getUnreadMessageCount(getInboxMessages(sdk.inboxMessageManager.messages), sdk.inboxMessageManager.unreadMessageCount)
            // Notifications are enabled only above API level 19 (KITKAT)

            if (Build.VERSION.SDK_INT > 19) {
                //Enable-Notifications
                sdk.notificationManager.enableNotifications()
                //Enable Push-Messages

                sdk.pushMessageManager.enablePush()

                MarketingCloudConfig.builder()
                        .setInboxEnabled(true)

                //Apply BadgeCount
                if (unreadInboxMessagesCount > 0) {
                    ShortcutBadger.applyCount(applicationContext, unreadInboxMessagesCount)
                }

            } else {
                //Disable Notifications
                sdk.notificationManager.disableNotifications()

                //clear Push Message
                sdk.pushMessageManager.disablePush()

                MarketingCloudConfig.builder()
                        .setInboxEnabled(false)

                //Remove BadgeCount
                ShortcutBadger.removeCount(applicationContext)
            }
        }
    }

    /**
     * Returns the same LiveData on every call without waiting; only the first call, while its
     * value is still null, starts a refresh whose result reaches observers later.
     */
    override fun getInboxMessages(): LiveData<List<NordatixInboxMessage>> {
        if (inboxMessagesLiveData.value == null) {
            refreshInbox()
        }
        return inboxMessagesLiveData
    }

    /**
     * Both values are posted only inside the refresh callback, so they reflect the inbox as it
     * stands after the server refresh.
     */
    override fun refreshInbox() {
        requestSdk { sdk ->
            sdk.inboxMessageManager.refreshInbox {
                val inboxMessages = sdk.inboxMessageManager.messages
                inboxMessagesLiveData.postValue(getInboxMessages(inboxMessages))
                unreadCountLiveData.postValue(sdk.inboxMessageManager.unreadMessageCount)
            }


        }
    }

    /**
     * Messages are copied into NordatixInboxMessage in the SDK's order, deleted ones included. An
     * empty list gives an empty list.
     */
    private fun getInboxMessages(inboxMessages: List<InboxMessage>): MutableList<NordatixInboxMessage> {
        val nordatixInboxMessages = mutableListOf<NordatixInboxMessage>()
        inboxMessages.forEach {
            nordatixInboxMessages.add(NordatixInboxMessage(
                    it.id(),
                    it.alert(),
                    it.subject(),
                    it.read(),
                    it.customKeys(),
                    it.url(),
                    it.startDateUtc(),
                    it.deleted()
            ))
        }
        return nordatixInboxMessages
    }

    override fun trackOpenNotificationCenter() {
        requestSdk { sdk ->
            sdk.analyticsManager.trackPageView("data://CloudPageInbox", "Cloud Page Inbox index view displayed", null, null)
        }
    }

    override fun markAllMessagesRead() {
        requestSdk { sdk ->
            sdk.inboxMessageManager.markAllMessagesRead()
            unreadCountLiveData.postValue(sdk.inboxMessageManager.unreadMessageCount)
        }
    }

    /**
     * Needs an initialized SDK; the !! throws otherwise.
     */
    override fun getTags(): Set<String> {
        return MarketingCloudSdk.getInstance()!!.registrationManager.tags
    }

    /**
     * Reports true while no SDK instance exists yet.
     */
    override fun isPushNotificationEnabled(): Boolean {
        return MarketingCloudSdk.getInstance()?.pushMessageManager?.isPushEnabled
                ?: true
    }


    private fun getUnreadMessageCount(inboxMessages: List<NordatixInboxMessage>, inboxActualUnreadMessageCount: Int): Int {
        return inboxActualUnreadMessageCount
    }

    /**
     * Collects setup values into a Bundle under the exact keys initialize and setupNotification
     * read.
     */
    class Builder {

        private val initializationData = Bundle()

        fun setApplicationId(applicationId: String): Builder {
            initializationData.putString("mc_application_id", applicationId)
            return this
        }

        fun setApplicationToken(applicationToken: String): Builder {
            initializationData.putString("mc_access_token", applicationToken)
            return this
        }


        fun setSenderId(senderId: String): Builder {
            initializationData.putString("fcm_sender_id", senderId)
            return this
        }

        fun setMarketingCloudUrl(marketingCloudUrl: String): Builder {
            initializationData.putString("marketing_cloud_url", marketingCloudUrl)
            return this
        }

        fun setMid(mid: String): Builder {
            initializationData.putString("mid", mid)
            return this
        }

        fun setNotificationLargeIcon(resId: Int): Builder {
            initializationData.putInt("notification_large_icon", resId)
            return this
        }

        fun setNotificationSmallIcon(resId: Int): Builder {
            initializationData.putInt("notification_small_icon", resId)
            return this
        }

        /**
         * Checks only that each required key is present, so an empty string passes. If only the
         * small icon and mid are unset, the exception message ends with "Notification Small
         * Icon\nMID"; the large icon is not required.
         */
        fun build(): Bundle {
            val errorMsgBuilder = StringBuilder()
            if (!initializationData.containsKey("mc_application_id")) {
                errorMsgBuilder.append("Application ID\n")
            }
            if (!initializationData.containsKey("mc_access_token")) {
                errorMsgBuilder.append("Access Token\n")
            }
            if (!initializationData.containsKey("fcm_sender_id")) {
                errorMsgBuilder.append("Firebase Sender Id\n")
            }
            if (!initializationData.containsKey("marketing_cloud_url")) {
                errorMsgBuilder.append("Marketing Cloud Url (App Api)\n")
            }
            if (!initializationData.containsKey("notification_small_icon")) {
                errorMsgBuilder.append("Notification Small Icon\n")
            }
            if (!initializationData.containsKey("mid")) {
                errorMsgBuilder.append("MID")
            }

            if (errorMsgBuilder.isNotEmpty()) {
                throw RuntimeException("Invalid/Missing parameters to initialize Salesforce SDK, please set following missing values first :- $errorMsgBuilder")
            }
            return initializationData
        }


    }
}

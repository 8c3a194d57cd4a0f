/*
 * Wraps the Marketing Cloud SDK for the app's inbox, launcher badge, contact registration and
 * analytics tracking. Most methods queue their work through MarketingCloudSdk.requestSdk, so it
 * runs in a callback once the SDK is ready. Unread counts leave out messages whose "silent" custom
 * key is "true"; the badge methods use those counts with ShortcutBadger. The registration methods
 * first commit clearTags() and then commit a second edit that adds "Alert" or "Visitor", so only
 * one of those tags remains. Both getUnreadMessageCount overloads reset and reuse the shared count
 * field.
 */
package com.garmevel.gbcloset.common.notification

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garmevel.gbcloset.GBClosetApplication
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.analytics.PiCart
import com.salesforce.marketingcloud.analytics.PiCartItem
import com.salesforce.marketingcloud.analytics.PiOrder
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import me.leolin.shortcutbadger.ShortcutBadger
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

open class GBNotificationCenter {

    var TAG: String = "GBClosetApplication"
    /**
     * Overwritten by every getUnreadMessageCount call. After a call it holds the number of silent
     * unread messages, not the visible count that was returned.
     */
    open var count: Int = 0
    open var notificationId: Int = 0
    var iconId: Int = 0

    //region NOTIFICATION CENTER

    /**
     * Method to fetch unread message count on notification center
     * */
    @SuppressLint("LogNotTimber")
    open fun getUnreadMessageCount(): Int {
        // Any exception, including a null SDK instance hitting the !! below, is recorded to
        // Crashlytics as a wrapped Throwable, and the method returns 0.
        try {
            // Reset is required because the field keeps its value between calls; without it,
            // silent messages would be counted again on every call.
            count = 0
            val inboxMessages = MarketingCloudSdk.getInstance()!!.inboxMessageManager.unreadMessages
            if (!inboxMessages.isEmpty()) {
                for (i in inboxMessages.indices) {
                    val message = inboxMessages[i]
                    // A missing customKeys map, or a null or empty "silent" value, is skipped.
                    // Only the exact lowercase string "true" counts, so "TRUE" is treated as a
                    // visible message.
                    if (message.customKeys() != null && !TextUtils.isEmpty(message.customKeys()!!["silent"])) {
                        if (message.customKeys()!!["silent"] == "true") {
                            count++
                        }

                    }
                }
            }

            // The total comes from the SDK's own unread counter, not from the list size. For
            // example, a counter of 5 with 2 silent messages returns 3.
            val unreadMessageCount = MarketingCloudSdk.getInstance()!!.inboxMessageManager.unreadMessageCount
            return (unreadMessageCount - count)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(Throwable("[Custom Crash] - getUnreadMessageCount()", e))
            return 0
        }

    }

    /**
     * Method to fetch unread message count on notification center
     *
     * @param inboxMessages The list of unread messages.
     * @return The number of unread messages. or else {@code 0}
     */
    @SuppressLint("LogNotTimber")
    open fun getUnreadMessageCount(inboxMessages: List<InboxMessage>, inboxActualUnreadMessageCount: Int): Int {
        try {
            count = 0

            if (!inboxMessages.isEmpty()) {
                for (i in inboxMessages.indices) {
                    val message = inboxMessages[i]
                    if (message.customKeys() != null && !TextUtils.isEmpty(message.customKeys()!!["silent"])) {
                        if (message.customKeys()!!["silent"] == "true") {
                            count++
                        }

                    }
                }
            }

            return (inboxActualUnreadMessageCount - count)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(Throwable("[Custom Crash] - getUnreadMessageCount(inboxMessages, inboxActualUnreadMessageCount)", e))
            return 0
        }

    }

    /**
     * Marks the specified message as read.
     *
     * @param inboxMessage The specified message.
     */
    open fun markMessageRead(inboxMessage: InboxMessage) {
        // Runs asynchronously and does not refresh the launcher badge; call
        // updateNotificationBadgeCount afterwards if the badge must match.
        MarketingCloudSdk.requestSdk { sdk -> sdk.inboxMessageManager.setMessageRead(inboxMessage) }
    }

    /**
     * Recomputes the visible unread count inside the SDK callback. A positive count sets the
     * badge; zero or less removes it.
     */
    open fun updateNotificationBadgeCount(applicationContext: Context) {
        MarketingCloudSdk.requestSdk { sdk ->
            val unreadMessages = sdk.inboxMessageManager.unreadMessages
            val unreadMessageCount = getUnreadMessageCount(unreadMessages, sdk.inboxMessageManager.unreadMessageCount)
            if (unreadMessageCount > 0) {
                ShortcutBadger.applyCount(applicationContext, unreadMessageCount)
            } else {
                ShortcutBadger.removeCount(applicationContext)
            }
        }
    }

    open fun registerNotificationDisplayListener(applicationContext: Context) {
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.notificationManager.registerNotificationMessageDisplayedListener {
                updateNotificationBadgeCount(applicationContext)
            }
        }
    }

    open fun clearNotificationBadger(applicationContext: Context) {
        ShortcutBadger.removeCount(applicationContext)
    }

    /**
     * Uses two separate commits in this order: the first removes all tags and the "uuid"
     * attribute, then the second sets contact key "0" and adds "Visitor". The Visitor tag is added
     * after the clear, so it survives.
     */
    open fun onLogout() {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager
                    .edit()
                    .clearTags()
                    .clearAttributes("uuid")
                    .commit()
            registrationManager
                    .edit()
                    .setContactKey("0")
                    .addTag("Visitor")
                    .commit()
        }
    }

    /**
     * Tracks pageViews events related to the specified [InboxMessage].
     *
     * @param inboxMessage The specified [InboxMessage].
     */
    open fun trackInboxOpenEvent(inboxMessage: InboxMessage) {
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackInboxOpenEvent(inboxMessage)
        }
    }

    /**
     * Tags are cleared in their own commit before either branch adds its tag, so the device ends
     * up with exactly one of "Alert" or "Visitor".
     */
    open fun onLaunch(applicationContext: Context) {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager

            registrationManager
                    .edit()
                    .clearTags()
                    .commit()

            // When push notifications are enabled in preferences, the contact key is set to the
            // user's email. The Visitor branch leaves the existing contact key unchanged.
            if (Preference.getInstance(applicationContext).showPushNotifications()) {
                registrationManager
                        .edit()
                        .addTag("Alert")
                        .setContactKey(GBAppConfig.getUserEmail())
                        .commit()
            } else {
                registrationManager
                        .edit()
                        .addTag("Visitor")
                        .commit()
            }
        }

    }

    /**
     * Registers a listener that records a page view for every registration event the SDK reports.
     * The registration argument itself is not read.
     */
    open fun registrationEvent() {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager.registerForRegistrationEvents { registration ->
                val instance = MarketingCloudSdk.getInstance()!!
                instance.analyticsManager.trackPageView("data://RegistrationEvent", "Registration Event Completed")
                MarketingCloudSdk.getLogLevel()
            }
        }


    }

    /**
     * Same tag and contact-key result as the enabled branch of onLaunch, but without checking the
     * push preference.
     */
    open fun setAlertTag() {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager
                    .edit()
                    .clearTags()
                    .commit()

            registrationManager
                    .edit()
                    .addTag("Alert")
                    .setContactKey(GBAppConfig.getUserEmail())
                    .commit()
        }
    }

    /**
     * Function which deletes the particular message from Inbox.
     */
    open fun deleteMessage(position: Int, inboxMessages: List<InboxMessage>) {
        // The index lookup happens inside the callback, so position must still be valid for this
        // list when the SDK becomes ready. Otherwise the callback throws
        // IndexOutOfBoundsException.
        MarketingCloudSdk.requestSdk { sdk -> sdk.inboxMessageManager.deleteMessage(inboxMessages[position]) }
    }

    /**
     * Function which deletes the particular message from Inbox.
     */
    open fun deleteMessage(inboxMessage: InboxMessage) {
        MarketingCloudSdk.requestSdk { sdk -> sdk.inboxMessageManager.deleteMessage(inboxMessage) }
    }

    /**
     * Removes every tag and sets the contact key to the user's email, but adds no tag back, unlike
     * onLaunch and setAlertTag.
     */
    open fun clearTags() {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager
                    .edit()
                    .clearTags()
                    .setContactKey(GBAppConfig.getUserEmail())
                    .commit()
        }
    }

    /**
     * method to track cloud pages
     */
    open fun trackCloudPage(url: String) {
        // The given url is recorded as the page URL, with a fixed title and no item or search
        // values.
        MarketingCloudSdk.requestSdk { sdk -> sdk.analyticsManager.trackPageView(url, "Cloud Page displayed", null, null) }
    }

    fun sendTrackCartConversion(productHandle: String?) {
        MarketingCloudSdk.requestSdk {
            try {
                // Uses the current time in the default time zone and locale. The same string is
                // passed to both the cart item and the order.
                val timestamp = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(Date())
                // A null productHandle throws here; the catch below only prints the stack trace,
                // and no conversion is tracked. Each conversion is one item with quantity 1 and
                // price 1.0.
                val orderInfo = Collections.singletonList(PiCartItem(productHandle!!, 1, 1.0, timestamp))
                val cart = PiCart(orderInfo)
                val order = PiOrder(cart, timestamp, 0.0, 0.0)
                it.analyticsManager.trackCartConversion(order)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun sendTrackPageView(productTitle: String?, productHandle: String?) {
        MarketingCloudSdk.requestSdk {

            val url: String
            // A non-empty environment other than "prod" adds a prefix. For example, environment
            // "qa" and handle "tee" give "shop-qa.retailer.example/products/tee". An empty
            // environment or "prod" gives "shop.retailer.example/products/tee". A null handle is
            // concatenated as the text "null".
            if (!TextUtils.isEmpty(GBAppConfig.getEnvironment()) && !GBAppConfig.getEnvironment().equals("prod")) {
                url = "shop-" + GBAppConfig.getEnvironment() + ".retailer.example/products/" + productHandle
            } else {
                url = "shop.retailer.example/products/" + productHandle
            }

            it.analyticsManager.trackPageView(url, productTitle, productHandle, null)
        }
    }


    open fun checkVersion(applicationContext: Context) {
        MarketingCloudSdk.requestSdk { sdk ->
            val unreadMessages = sdk.inboxMessageManager.unreadMessages
            val unreadMessageCount = getUnreadMessageCount(unreadMessages, sdk.inboxMessageManager.unreadMessageCount)

            // Only builds above KITKAT enable notifications and push. In that branch the badge is
            // set only for a positive count and is not removed when the count is zero.
            if (GBAppConfig.getAndroidBuildVersion() > Build.VERSION_CODES.KITKAT) {
                sdk.notificationManager.enableNotifications()
                sdk.pushMessageManager.enablePush()
                MarketingCloudConfig.builder().setInboxEnabled(true)
                if (unreadMessageCount > 0) {
                    ShortcutBadger.applyCount(applicationContext, unreadMessageCount)
                }

            } else {
                // At KITKAT or below, notifications and push are turned off and any badge is
                // removed.
                sdk.notificationManager.disableNotifications()
                sdk.pushMessageManager.disablePush()
                MarketingCloudConfig.builder().setInboxEnabled(false)
                ShortcutBadger.removeCount(applicationContext)
            }
        }
    }

    /**
     * Synchronous, and it includes both read and unread messages. It throws if the SDK instance is
     * not yet available.
     */
    open fun getInboxMessages(): List<InboxMessage> {
        return MarketingCloudSdk.getInstance()!!.inboxMessageManager.messages
    }

    open fun trackSDKReadyForPush() {
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackPageView("data://OnPushReady", "Marketing Cloud SDK Ready for Push Messages", null, null)
        }
    }

    open fun refreshInbox() {
        MarketingCloudSdk.requestSdk { sdk ->
            // The refresh result is ignored
            sdk.inboxMessageManager.refreshInbox { }
        }
    }

    open fun trackOpenNotificationCenter() {
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackPageView("data://CloudPageInbox", "Cloud Page Inbox index view displayed", null, null)
        }
    }

    /**
     * Works like setAlertTag and also stores the app's UUID as the "uuid" attribute, which
     * onLogout later clears. The contact key is then logged at verbose level.
     */
    open fun requestSDK() {
        MarketingCloudSdk.requestSdk { sdk ->
            val registrationManager = sdk.registrationManager
            registrationManager
                    .edit()
                    .clearTags()
                    .commit()

            registrationManager
                    .edit()
                    .addTag("Alert")
                    .setContactKey(GBAppConfig.getUserEmail())
                    .setAttribute("uuid", GBAppConfig.getUUID())
                    .commit()


            Log.v("contact key", registrationManager.contactKey.toString())

        }
    }

    /**
     * Adds the package-name tag without clearing existing tags, so it keeps whatever "Alert" or
     * "Visitor" tag is already set.
     */
    open fun setPackageNameAsTag() {
        try {
            MarketingCloudSdk.requestSdk { sdk ->
                sdk.registrationManager.edit().addTags("com.garmevel.gbcloset").commit()
            }
        } catch (e0: PackageManager.NameNotFoundException) {
            throw RuntimeException(e0.message)
        } catch (e: Exception) {

            // Other exceptions are logged under the application's tag and not rethrown.
            Log.e(GBClosetApplication.TAG, e.message, e)
        }

    }

    //endregion


}

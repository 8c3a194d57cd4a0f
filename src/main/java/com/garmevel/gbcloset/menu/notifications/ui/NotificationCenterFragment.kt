/*
 * Shows the in-app inbox of Marketing Cloud messages as a swipeable, clickable list, with a
 * push-notification switch and a close icon. filterAndSortList takes messages from
 * GBServices.notificationCenter, drops silent, blank and deleted ones, orders them by age and
 * stores the result in messages. Click and swipe handlers then index that list through the
 * adapter's mappedIndex. Each swipe or tap marks or removes a message, logs an analytics event,
 * rebuilds the adapter, reattaches it with setAdapter and calls checkNotificationText to refresh
 * the empty-state and reminder texts. The host must implement changeNotificationCount and be a
 * GBActivity, since casts in onAttach, onViewCreated and onDestroy depend on both.
 */
package com.garmevel.gbcloset.menu.notifications.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.PaginationScrollListener
import com.garmevel.gbcloset.common.utils.ScreenDispatcher
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.menu.notifications.adapter.InboxAdapter
import com.garmevel.gbcloset.menu.notifications.adapter.RecyclerItemTouchHelper
import com.garmevel.gbcloset.menu.notifications.adapter.TestInboxAdapter
import com.salesforce.marketingcloud.messages.inbox.InboxMessage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class NotificationCenterFragment : GBFragment(), RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    /**
     * Read by the pagination scroll listener built in setAdapter. Only loadMoreItems sets it to
     * true.
     */
    var isLoadingProgress = false
    var isCurrentPageLastPage = false
    private var mNotificationAdapter: InboxAdapter? = null
    private var mTestNotificationAdapter: TestInboxAdapter? = null
    /**
     * Result of the latest filterAndSortList call. Positions from the adapter are mapped into this
     * list, so it must match the list the adapter was built from.
     */
    private var messages: List<InboxMessage>? = null
    /**
     * Used only in test mode, where it is passed to TestInboxAdapter.
     */
    var inboxMessage: InboxMessage? = null
    private var fromTest = false
    private  var mDesiredList: List<InboxMessage>? = null
    /**
     * Set in onAttach and cleared in onDetach, so clickCrossIcon works only while the fragment is
     * attached.
     */
    var mCallback: changeNotificationCount? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try
        {
            // A host that does not implement the interface fails here right away with a
            // ClassCastException, instead of failing later on close.
            mCallback = (activity as changeNotificationCount)

        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement TextClicked")
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        // Rows of view type 1 are never removed. In test mode the single test message is dropped
        // and a new TestInboxAdapter is built from the same arguments.
        if (viewHolder != null && viewHolder.itemViewType != 1) {
            val fromTestPage = arguments?.getBoolean("from_Test")
            if (fromTestPage != null && fromTestPage) {
                mTestNotificationAdapter!!.removeItem()
                mTestNotificationAdapter = TestInboxAdapter(context, inboxMessage, arguments!!.getInt(
                    "unread_count"))
                setAdapter()
                checkNotificationText()
            } else {
                // The adapter position is first converted with mappedIndex, and the same converted
                // index is used to read the analytics label from messages.
                mNotificationAdapter!!.removeItem(mNotificationAdapter!!.mappedIndex(position))
                // Falls back to "(not set)" when the message has no customKeys or an empty
                // messageName.
                var label = "(not set)"
                val messageCustomKeys = messages?.get(mNotificationAdapter!!.mappedIndex(position))?.customKeys()
                if (messageCustomKeys != null && !TextUtils.isEmpty(messageCustomKeys["messageName"])) {
                    label = messageCustomKeys["messageName"].toString()
                }
                GBGoogleAnalytics.pushCustomEvent("Notification Center",
                        "Notification Center",
                        "SwipeToDeleteNotification",
                        "Message Name = " + label)
                // filterAndSortList reloads the inbox and replaces messages, so later taps index
                // the same list the new adapter shows.
                mNotificationAdapter = InboxAdapter(context, filterAndSortList())
                setAdapter()
                checkNotificationText()
            }
        }

        // A swipe at position 0 always reattaches the adapter, even when the branch above did
        // nothing.
        if (position == 0) {
            setAdapter()
        }
    }


    interface changeNotificationCount {
        fun changeNotificationCount()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when there is no container, and the view is not attached to the container
        // here.
        return container?.inflate(R.layout.notification__center_layout, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapters are created only while a context is available. The list built here is the
        // same object that is stored in messages, so InboxAdapter and the click handlers share it.
        context?.let {
            fromTest = arguments?.getBoolean("from_Test") ?: false
            mDesiredList = filterAndSortList()
            if (arguments?.getBoolean("from_Test") == true) {
                mTestNotificationAdapter = TestInboxAdapter(context, inboxMessage, arguments!!.getInt("unread_count"))
            } else {
                mNotificationAdapter = InboxAdapter(context, messages)
            }
            requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView).visibility = View.VISIBLE
        }
        // Records the open and updates the badge count before the inbox refresh is requested.
        GBServices.notificationCenter.trackOpenNotificationCenter()
        GBServices.notificationCenter.updateNotificationBadgeCount(
            FacebookSdk.getApplicationContext()
        )
        setAdapter()
        requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // The list already shown comes from the inbox as it was before this refresh.
        GBServices.notificationCenter.refreshInbox()
        // Passes 0 and ItemTouchHelper.LEFT together with this fragment as the swipe listener and
        // the test-mode flag.
        val itemTouchHelperCallback =
            RecyclerItemTouchHelper(
                0,
                ItemTouchHelper.LEFT,
                this,
                fromTest)
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(requireView().findViewById(R.id.notificationCenterRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView)?.addOnItemTouchListener(RecyclerItemClickListener(
            activity as Context, "NotificationCenterFragment") { textView, itemView, position ->
            if (mNotificationAdapter != null && mNotificationAdapter!!.titleMap != null && mNotificationAdapter!!.titleMap.size > 0 && mNotificationAdapter?.titleMap!!.containsKey(position)) {
                // Positions that are keys of the adapter's titleMap take this branch. Only
                // position 0 acts, and only while unread messages remain. All messages are then
                // marked read and the count from before clearing is reported.
                if (position == 0 && GBServices.notificationCenter.getUnreadMessageCount() != 0) {
                    val unRead = GBServices.notificationCenter.getUnreadMessageCount()
                    for (i in messages!!.indices) {
                        GBServices.notificationCenter.markMessageRead(messages!![i])

                    }
                    mNotificationAdapter = InboxAdapter(context, filterAndSortList())
                    setAdapter()
                    GBGoogleAnalytics.pushCustomEvent("Notification Center",
                        "Notification Center",
                        "TapReadAllButton",
                        "UnreadNotificationsCleared=" + unRead)
                }

            } else {
                // A message tap has three outcomes: a landing-path custom key opens that screen
                // and closes the center, a URL opens InboxActivityMarketingCloud, and anything
                // else opens "/home". Any exception in these steps is only logged.
                try {
                    val inboxMessage = messages!![mNotificationAdapter!!.mappedIndex(position)]
                    val messageCustomKeys = inboxMessage.customKeys()
                    val labelHashMap = HashMap<String, String>()
                    if (messageCustomKeys != null && !TextUtils.isEmpty(messageCustomKeys["messageName"])) {
                        labelHashMap["GBInboxNotification"] =
                            messageCustomKeys["messageName"].toString()
                    }

                    if (messageCustomKeys != null && !TextUtils.isEmpty(messageCustomKeys["landing-path"])) {
                        val screenName = messageCustomKeys["landing-path"]
                        // read() is checked before markMessageRead, so the open event is sent only
                        // the first time an unread message is tapped.
                        if (!inboxMessage.read()) {
                            GBGoogleAnalytics.pushCustomEvent("Notification Center",
                                "Notification Center",
                                "OpenPushNotification",
                                "Screen Name =" + screenName,
                                labelHashMap)
                        }
                        GBServices.notificationCenter.markMessageRead(
                            messages!![mNotificationAdapter!!.mappedIndex(position)]
                        )
                        mNotificationAdapter?.notifyDataSetChanged()
                        ScreenDispatcher.startActivity(
                            context,
                            ScreenDispatcher.getIntentForLandingPath(screenName),
                            null,
                            activity as GBActivity?,
                            true
                        )

                        // Closes the notification center after navigating, which also tells the
                        // host to update its notification count.
                        clickCrossIcon()


                    } else if (messages!![mNotificationAdapter!!.mappedIndex(position)] != null && !TextUtils.isEmpty(
                            messages!![mNotificationAdapter!!.mappedIndex(position)].url())
                    ) {
                        if (!inboxMessage.read()) {
                            GBGoogleAnalytics.pushCustomEvent("Notification Center",
                                "Notification Center",
                                "OpenPushNotification",
                                "cloudpage",
                                labelHashMap)
                        }
                        GBServices.notificationCenter.markMessageRead(
                            messages!![mNotificationAdapter!!.mappedIndex(position)]
                        )
                        GBServices.notificationCenter.trackInboxOpenEvent(
                            messages!![mNotificationAdapter!!.mappedIndex(position)]
                        )
                        mNotificationAdapter?.notifyDataSetChanged()
                        val inboxIntent = Intent(context, InboxActivityMarketingCloud::class.java)
                        // The message URL is passed under the "_x" extra.
                        inboxIntent.putExtra("_x", messages!![mNotificationAdapter!!.mappedIndex(position)].url())
                        context!!.startActivity(inboxIntent)

                    } else {
                        if (!inboxMessage.read()) {
                            GBGoogleAnalytics.pushCustomEvent("Notification Center",
                                "Notification Center",
                                "OpenPushNotification",
                                "Screen Name =/home", labelHashMap)
                        }
                        GBServices.notificationCenter.markMessageRead(
                            messages!![mNotificationAdapter!!.mappedIndex(position)]
                        )
                        mNotificationAdapter?.notifyDataSetChanged()
                        ScreenDispatcher.startActivity(
                            context,
                            ScreenDispatcher.getIntentForLandingPath("/home"),
                            null,
                            activity as GBActivity?,
                            true
                        )

                    }
                    // Runs after each of the three branches, so the badge count reflects the
                    // message just marked read.
                    GBServices.notificationCenter.updateNotificationBadgeCount(
                        FacebookSdk.getApplicationContext()
                    )
                } catch (e: Exception) {
                    GBGoogleAnalytics.sendCustomErrorLogs(
                        "NotificationCenterFragment",
                        "Exception in clicking the item" + e
                    )
                }
            }

        })
        requireView().findViewById<SwitchCompat>(R.id.notification_switch).apply {
            // isChecked is set before the listener is attached, so restoring the saved preference
            // does not run the on or off handlers.
            isChecked = Preference.getInstance(context).showPushNotifications()
            setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    clickNotificationSwitchOn()
                } else {
                    clickNotificationSwitchOff()
                }
                checkNotificationText()
            }
        }
        checkNotificationText()
        requireView().findViewById<ImageView>(R.id.crossIcon).setOnClickListener {
            clickCrossIcon()
        }

            // Shows the host's reactivation UI while this view exists. onDestroy hides it again.
            if ((context as GBActivity).reactivationView != null) {
                (context as GBActivity).reactivationView?.toShowReactivationUi(true)
            }
    }

    /**
     * Builds a new LinearLayoutManager and pagination listener on each call and picks the adapter
     * from fromTest. This is why handlers call it again after swapping in a new adapter.
     */
    private fun setAdapter() {
        val linearLayoutManager=LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val paginationScrollListener: PaginationScrollListener = object : PaginationScrollListener(
            linearLayoutManager) {
            override fun loadMoreItems() {
                isLoadingProgress = true
            }

            override fun isLastPage(): Boolean {
                return isCurrentPageLastPage
            }

            override fun isLoading(): Boolean {
                return isLoadingProgress
            }
        }
        requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView)?.apply {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = if (fromTest) mTestNotificationAdapter else mNotificationAdapter
            addOnScrollListener(paginationScrollListener)
        }
    }

    override fun onDetach() {
        mCallback = null
        super.onDetach()

    }
    companion object {

        /**
         * Whole days between value and now. Integer division truncates toward zero: a date 36
         * hours old gives 1, one 12 hours ahead gives 0 and one 30 hours ahead gives -1. A null
         * date gives 0.
         */
        fun getElapseDays(value: Date?): Long {
            return value?.let {
                try {
                    ((Date().time - value.time) / 86400000)
                } catch (e: Exception) {
                    return 0
                }
            } ?: return 0
        }

        /**
         * Values 0 and 1 map to " Today" and " Yesterday". Every other value maps to " Older",
         * including negative values for future dates. A null date counts as " Today". The leading
         * space is part of each label.
         */
        fun getTimeString(value: Date?): String {
            return value?.run {
                when (getElapseDays(this)) {
                    0L -> {
                        " Today"
                    }

                    1L -> {
                        " Yesterday"
                    }

                    else -> {
                        " Older"
                    }
                }
            } ?: " Today"
        }

        /**
         * The sort key used by filterAndSortList is the elapsed days as an Int, with null treated
         * as 0.
         */
        fun getTimeWeight(value: Date?): Int {
            return value?.run {
                (getElapseDays(this)).toInt()
            } ?: 0
        }
    }
    private fun filterAndSortList(): List<InboxMessage> {
        // Messages are kept only if they are not marked silent with the exact value "true", have a
        // non-empty subject or alert, and are not deleted.
        val filteredList = GBServices.notificationCenter.getInboxMessages()
            .filter { inboxMessage ->
                !(inboxMessage.customKeys() != null && !TextUtils.isEmpty(inboxMessage.customKeys()!!["silent"])
                        && inboxMessage.customKeys()!!["silent"]!!.contentEquals("true"))
                        && (!TextUtils.isEmpty(inboxMessage.subject()) || !TextUtils.isEmpty(inboxMessage.alert()))
                        && !inboxMessage.deleted() }
            .sortedWith(Comparator { item1, item2 ->
                val item1Weight = if (item1.customKeys() != null && !TextUtils.isEmpty(item1.customKeys()!!["fireTime"])) {
                    try {
                        // Parsed with the default locale and time zone. A fireTime in any other
                        // format throws and falls back to startDateUtc.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val fireTime = simpleDateFormat.parse(item1.customKeys()!!["fireTime"])
                        getTimeWeight(fireTime)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        getTimeWeight(item1.startDateUtc())
                    }
                } else {
                    getTimeWeight(item1.startDateUtc())
                }

                val item2Weight = if (item2.customKeys() != null && !TextUtils.isEmpty(item2.customKeys()!!["fireTime"])) {
                    try {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val fireTime = simpleDateFormat.parse(item2.customKeys()!!["fireTime"])
                        getTimeWeight(fireTime)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        getTimeWeight(item2.startDateUtc())
                    }
                } else {
                    getTimeWeight(item2.startDateUtc())
                }
                item1Weight.compareTo(item2Weight)
            })
    // list of messages to be shown when handling List click events
    messages = filteredList

    // Returns the same list instance it stored in messages.
    return messages as List<InboxMessage>
}


    fun hideNoNotificationText() {
        requireView().findViewById<TextView>(R.id.noNotificationFound).visibility = View.GONE
    }

    fun pushOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Notification Center")
    }

    fun showErrorToast() {
        (activity as? GBActivity)?.showToast(ToastMessageTypes.SOMETHING_WENT_WRONG)
    }

    /**
     * Detaching the adapter as well makes the empty-state text the only content shown.
     */
    fun showNoNotificationText() {
        requireView().findViewById<TextView>(R.id.noNotificationFound).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView)?.adapter = null
    }

fun clickCrossIcon(){
    // Throws if the fragment is detached, because onDetach clears mCallback.
    mCallback!!.changeNotificationCount()
    activity?.onBackPressed()
}
fun clickNotificationSwitchOn(){
    // Saves the preference and sets the alert tag. The list is made visible again, but the list is
    // not hidden when the switch is turned off.
    Preference.getInstance(context).setPushNotificationsEnabled(true)
    GBServices.notificationCenter.setAlertTag()
    requireView().findViewById<RecyclerView>(R.id.notificationCenterRecyclerView).visibility = View.VISIBLE
    GBGoogleAnalytics.pushCustomEvent("Notification Center",
        "Notification Center",
        "Enabled",
        "")
}
fun clickNotificationSwitchOff(){
    // Turns notifications off by saving the preference and clearing the notification center tags.
    Preference.getInstance(context).setPushNotificationsEnabled(false)
    GBServices.notificationCenter.clearTags()
    GBGoogleAnalytics.pushCustomEvent("Notification Center",
        "Notification Center",
        "Disabled" , "")

}
    private fun checkNotificationText() {
        // Requires messages to be set, which onViewCreated does through filterAndSortList before
        // the first call.
        if (messages!!.isEmpty()) {
            showNoNotificationText()
        } else {
            hideNoNotificationText()
        }
        // The reminder text depends only on the switch state, so it can show alongside either the
        // list or the empty-state text.
        if (!requireView().findViewById<SwitchCompat>(R.id.notification_switch).isChecked) {
            requireView().findViewById<TextView>(R.id.neverMissNotificationText).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.neverMissNotificationText).visibility = View.GONE
        }
    }


    override fun onDestroy() {
        // Casts the context to GBActivity, the same as onViewCreated, and hides the reactivation
        // UI shown there.
        if ((context as GBActivity).reactivationView != null) {
            (context as GBActivity).reactivationView?.toShowReactivationUi(false)}
        super.onDestroy()
    }

}

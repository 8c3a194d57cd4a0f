/*
 * Delivers three messages to the Marketing Cloud SDK's inbox manager, dated today, yesterday and
 * ten days ago. It then opens the notification center from the loyalty screen's menu and walks one
 * sequence: group headers, read-all, a swipe delete, opening a cloud page, the push switch and a
 * landing path. Each step relies on the list and inbox state the previous step left, so row
 * positions are counted after each change. The signed-in session comes from TestSession.
 */
package com.garmevel.gbcloset.menu;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.notifications.ui.InboxActivityMarketingCloud;
import com.garmevel.gbcloset.menu.notifications.ui.NotificationCenterFragment;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The notification center from the menu, on the Marketing Cloud inbox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest extends TestSession {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal makes multiples
     * such as 10 * DAY long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Sends a real down/up touch pair at the row's centre, so the list's own touch handling sees a
     * tap. findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
     * why the test waits for the holder before tapping.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the parent, here the list, so the point is in the
        // list's coordinates, which dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the same down time, and the up event comes 50 ms after it.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void inboxIsGroupedReadDeletedAndOpened() {
        // The SDK instance appears only after initialization, so messages can't be delivered
        // before this wait.
        pumpUntil(() -> MarketingCloudSdk.getInstance() != null);
        InboxMessageManager inbox = MarketingCloudSdk.getInstance().getInboxMessageManager();
        long now = System.currentTimeMillis();
        Map<String, String> landing = new HashMap<>();
        // Only this message has a landing path. The second has a URL instead, and the third has
        // neither.
        landing.put("landing-path", "/loyalty/rewards");
        inbox.deliver(new InboxMessage("m1", "Points added", "You earned 300 points", null, new Date(now), landing));
        inbox.deliver(new InboxMessage("m2", "New arrivals", "See what's new", "http://127.0.0.1:18080/web/cloud/2", new Date(now - DAY), Collections.emptyMap()));
        inbox.deliver(new InboxMessage("m3", "Welcome", "Glad you're here", null, new Date(now - 10 * DAY), Collections.emptyMap()));

        // Built with no intent, so the screen opens on its default tab.
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        activity.findViewById(R.id.rewards_activity_menu_icon).performClick();
        // The menu and the notification center are added by later transactions, so each view is
        // waited for before it is clicked or read.
        pumpUntil(() -> activity.findViewById(R.id.notificationCenterSection) != null);
        activity.findViewById(R.id.notificationCenterSection).performClick();
        pumpUntil(() -> activity.findViewById(R.id.notificationCenterRecyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.notificationCenterRecyclerView);
        pumpUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        // Three groups, each with its header: 3 headers + 3 messages.
        assertEquals(6, list.getAdapter().getItemCount());
        // Every delivered message starts unread.
        assertEquals(3, inbox.getUnreadMessageCount());

        // "Read all" on the first header.
        tap(list, 0);
        pumpUntil(() -> inbox.getUnreadMessageCount() == 0);

        // Swipe the oldest message away.
        NotificationCenterFragment center = (NotificationCenterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NotificationCenterFragment");
        // Position 5 is the last row, the ten-day-old message under the third header. onSwiped is
        // called directly with the left direction.
        center.onSwiped(list.findViewHolderForAdapterPosition(5), ItemTouchHelper.LEFT, 5);
        // 6 rows minus the message minus its now-empty header leaves 4.
        pumpUntil(() -> list.getAdapter().getItemCount() == 4);
        // The delete reaches the inbox, not only the list.
        assertEquals(2, inbox.getMessages().size());

        // Yesterday's message opens its cloud page.
        pumpUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        tap(list, 3);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxActivityMarketingCloud.class.getName(), page.getComponent().getClassName());
        // The cloud page's URL is passed to the new activity in the "_x" extra.
        assertEquals("http://127.0.0.1:18080/web/cloud/2", page.getStringExtra("_x"));

        // The push switch turns notifications off.
        SwitchCompat push = activity.findViewById(R.id.notification_switch);
        // Flips whatever the current state is. The checks use the new state, so the test holds for
        // either starting value.
        push.setChecked(!push.isChecked());
        assertEquals(push.isChecked(), Preference.getInstance(activity).showPushNotifications());
        assertEquals(push.isChecked() ? View.GONE : View.VISIBLE,
                activity.findViewById(R.id.neverMissNotificationText).getVisibility());

        // Today's message opens its landing path (the rewards tab of this screen), and the center closes.
        pumpUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is today's landing-path message: the center's fragment is removed and the pager
        // moves to item 1.
        tap(list, 1);
        pumpUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("NotificationCenterFragment") == null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.rewards_view_pager)).getCurrentItem());
    }
}

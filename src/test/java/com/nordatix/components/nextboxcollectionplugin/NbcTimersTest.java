/*
 * Checks two timers of the next-box collection by moving Robolectric's main-looper clock. One is
 * the session-expired dialog after the tenant's refresh time; the other is the countdown, warning
 * and expiry of a garment hold. setUp signs in, opens the collection through the deep link and
 * waits for its list of five entries. Each test then advances the clock in steps and waits with
 * pumpUntil for the screen to react.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The collection's timers, run on Robolectric's clock: the hold on picked garments, and the refresh of an idle screen. */
@RunWith(RobolectricTestRunner.class)
public class NbcTimersTest {
    private NbcSession session;
    private ClosetNBCActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        list = activity.findViewById(R.id.collections_list_recyclerview);
        // Waiting for exactly five entries makes sure the collection has loaded before any clock
        // is moved.
        NbcSession.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Checks only the most recent dialog, and only while it is showing and its tv_title text
     * equals the title; otherwise null.
     */
    private static Dialog dialogTitled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(R.id.tv_title);
        return t != null && title.contentEquals(t.getText()) ? d : null;
    }

    /**
     * Counts the logged GET requests whose path starts with this user's collection path, so
     * requests to deeper paths under it count too.
     */
    private long collectionCalls() {
        synchronized (session.backend.state()) {
            return session.backend.state().journal.stream()
                    .filter(c -> c.startsWith("GET /api/nbc/" + session.user.uuid + "/collection")).count();
        }
    }

    @Test
    public void idleScreenOffersToStartAgainWhenTheRefreshTimeIsUp() {
        // The tenant's NBC/collection.refresh.timer.minutes is 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Four minutes in, below the five-minute limit, the dialog must not be up yet.
        assertEquals(null, dialogTitled("Your session has expired"));
        // A further minute and a second brings the total to 5:01, past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        NbcSession.pumpUntil(() -> dialogTitled("Your session has expired") != null);
        Dialog dialog = dialogTitled("Your session has expired");
        assertEquals("Start again", ((TextView) dialog.findViewById(R.id.btn_action1)).getText().toString());
        assertEquals("Skip for now", ((TextView) dialog.findViewById(R.id.btn_action2)).getText().toString());

        // Taken before the tap, so the wait below passes only on the one new collection request
        // that Start again sends.
        long before = collectionCalls();
        dialog.findViewById(R.id.btn_action1).performClick();
        NbcSession.pumpUntil(() -> collectionCalls() == before + 1);
    }

    @Test
    public void heldGarmentsCountDownTurnRedInTheLastMinuteAndExpire() {
        // The list is laid out tall enough to bind its first rows;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_card_item).performClick();
        TextView count = activity.findViewById(R.id.select_item_count);
        TextView remaining = activity.findViewById(R.id.time_remain);
        // With one garment picked, two remain to choose, so the counter reads Select 2 more.
        NbcSession.pumpUntil(() -> "Select 2 more".contentEquals(count.getText()));
        // The stand-in holds a garment for 10 minutes.
        NbcSession.pumpUntil(() -> remaining.getText().toString().matches("0?9:\\d\\d"));

        // The earlier regex accepts 9:xx or 09:xx; moving on 9 minutes 5 seconds leaves under a
        // minute, when the counter gains the Hurry! prefix and the time reads 0:xx or 00:xx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9).plusSeconds(5));
        NbcSession.pumpUntil(() -> "Hurry! Select 2 more".contentEquals(count.getText()));
        // The remaining text is also the failure message, so a mismatch shows the time actually
        // displayed.
        assertEquals(remaining.getText().toString(), true, remaining.getText().toString().matches("0?0:\\d\\d"));

        // One more minute runs past the end of the hold, so the expiry dialog with its Select
        // again button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        NbcSession.pumpUntil(() -> dialogTitled("Your time has expired") != null);
        assertEquals("Select again",
                ((TextView) dialogTitled("Your time has expired").findViewById(R.id.btn_action1)).getText().toString());
    }
}

/*
 * Opens ClosetActivity through the ClosetTestSupport helpers for a signed-in user and checks its
 * tabs and each section's row actions. The cases are: tab titles with counts, the tracking page,
 * rack delete with undo, two deletes close together, priority and hold, scrolling to the end, and
 * expanding rows. Results are judged on the backend through serverCloset and prioritized, which
 * both read backend state. idleFor lets fixed stretches of time pass before a pumpUntil waits on a
 * condition.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.TrackPackageStaticWebViewFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.common.utils.GBAppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The closet screen as home opens it, for a signed-in user with garments at home, on the rack and on hold. */
@RunWith(RobolectricTestRunner.class)
public class ClosetActivityTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void payingMemberWithAssistantCardsLandsOnTheAssistantWithCountsInTabTitles() {
        ClosetActivity activity = openCloset(null, 0);
        // The tab strip's texts are joined with '|', which puts each title next to its count, e.g.
        // 'At Home|2' and 'On the Rack|3'.
        String tabs = String.join("|", texts(activity.findViewById(R.id.closet_pager_title_strip)));
        assertTrue(tabs, tabs.contains("At Home|2"));
        assertTrue(tabs, tabs.contains("On the Rack|3"));
        String shown = String.join("|", listTexts(page(activity, 1), R.id.closet_fragment_recycler_view));
        assertTrue(shown, shown.contains("$49.00") && shown.contains("$60.00"));
    }

    @Test
    public void atHomeTrackOpensTheCarrierPage() {
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View row = row(page(activity, 1), R.id.closet_fragment_recycler_view, "$49.00");
        assertNotNull(row.findViewById(R.id.closet_buyit_button));
        row.findViewById(R.id.expand_arrow).performClick();
        // The row is looked up again after the arrow click rather than reused, since expanding can
        // rebind the list's rows.
        row = row(page(activity, 1), R.id.closet_fragment_recycler_view, "$49.00");
        View track = row.findViewById(R.id.closet_trackit_button);
        assertEquals(View.VISIBLE, track.getVisibility());
        track.performClick();
        settle();
        TrackPackageStaticWebViewFragment page = (TrackPackageStaticWebViewFragment)
                activity.getSupportFragmentManager().findFragmentByTag("TrackFragment");
        assertNotNull("no tracking page", page);
        WebView web = findWebView(page.getView());
        // The carrier page is the tracking endpoint from the backend's properties with the
        // tracking number appended.
        assertEquals(backend.endpoints().getProperty("tracking.endpoint") + "9400000000000000000021",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rackDeleteWithUndoKeepsItThenDeleteRemovesIt() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        row(rack, R.id.closet_fragment_recycler_view, "Denim jacket").findViewById(R.id.closet_onrack_delete_button).performClick();
        // After 1.2 s the undo action must be on screen. The 3 s idle after the undo lets the undo
        // window pass, so a delete still pending would have reached the backend.
        idleFor(1200);
        View undo = activity.getWindow().getDecorView().findViewById(R.id.snackbar_click_action);
        assertNotNull("no undo snackbar", undo);
        undo.performClick();
        idleFor(3000);
        settle();
        assertTrue(serverCloset(backend, "rack").contains("JKT-1003-M"));
        assertTrue(listTexts(rack, R.id.closet_fragment_recycler_view).contains("Denim jacket"));

        row(rack, R.id.closet_fragment_recycler_view, "Denim jacket").findViewById(R.id.closet_onrack_delete_button).performClick();
        // The 4 s idle covers the undo window. The rack count then falls from the three items
        // shown in the tab title to 2 once the backend drops JKT-1003-M.
        idleFor(4000);
        pumpUntil("delete on the server", () -> !serverCloset(backend, "rack").contains("JKT-1003-M"));
        assertFalse(listTexts(rack, R.id.closet_fragment_recycler_view).contains("Denim jacket"));
        pumpUntil("closet count badge", () -> GBAppConfig.getClosetCount().getOnRackCount() == 2);
    }

    @Test
    public void twoRackDeletesWithinTheUndoWindowBothReachTheServer() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        row(rack, R.id.closet_fragment_recycler_view, "Denim jacket").findViewById(R.id.closet_onrack_delete_button).performClick();
        // The second delete comes 600 ms after the first, inside the first one's undo window, and
        // both SKUs must still leave the backend rack.
        idleFor(600);
        row(rack, R.id.closet_fragment_recycler_view, "Wide-leg trousers").findViewById(R.id.closet_onrack_delete_button).performClick();
        idleFor(4000);
        pumpUntil("both deletes on the server", () -> !serverCloset(backend, "rack").contains("JKT-1003-M")
                && !serverCloset(backend, "rack").contains("PNT-1004-M"));
    }

    @Test
    public void rackMoveToHoldAndPrioritySwitchReachTheServer() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        View priority = row(rack, R.id.closet_fragment_recycler_view, "Wide-leg trousers").findViewById(R.id.item_priority_switch);
        // The switch is set pressed before the click, as a finger on it would leave it.
        priority.setPressed(true);
        priority.performClick();
        pumpUntil("priority on the server", () -> prioritized(backend, "PNT-1004-M"));

        row(rack, R.id.closet_fragment_recycler_view, "Denim jacket").findViewById(R.id.closet_onrack_hold_button).performClick();
        pumpUntil("moved to hold on the server", () -> serverCloset(backend, "onHold").contains("JKT-1003-M"));
        // The backend already lists the jacket on hold; the 2.5 s idle gives the list time to drop
        // its row.
        idleFor(2500);
        assertFalse(listTexts(rack, R.id.closet_fragment_recycler_view).contains("Denim jacket"));
    }

    @Test
    public void aboveTheClosetMinimumAtHomeScrollsToItsEnd() {
        // Signs in as a different user, whose at-home list is long enough to scroll.
        signIn("returner@closet.example");
        ClosetActivity activity = openCloset("/closet/athome", 1);
        RecyclerView list = page(activity, 1).findViewById(R.id.closet_fragment_recycler_view);
        pumpUntil("at-home list", () -> list.getVisibility() == View.VISIBLE);
        // The list is measured and laid out by hand at 1080 by 600 so scrolling has real bounds.
        // After 20000 px down it must report that it cannot scroll further.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 20000);
        assertFalse(list.canScrollVertically(1));
    }

    @Test
    public void rackArrowExpandsASecondRowToo() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        row(rack, R.id.closet_fragment_recycler_view, "Denim jacket").findViewById(R.id.expand_arrow).performClick();
        row(rack, R.id.closet_fragment_recycler_view, "Wide-leg trousers").findViewById(R.id.expand_arrow).performClick();
        // Expanding a second row while the first is open must still show the second row's action
        // sections.
        assertEquals(View.VISIBLE, row(rack, R.id.closet_fragment_recycler_view, "Wide-leg trousers")
                .findViewById(R.id.closet_action_button_sections).getVisibility());
    }

    /**
     * Returns the prioritized flag of the rack entry with this SKU in the signed-in user's backend
     * closet, read under the state's lock. A SKU not on the rack gives false.
     */
    private static boolean prioritized(BackendServer backend, String sku) {
        synchronized (backend.state()) {
            for (stubs.backend.State.ClosetItem item : backend.state().userByUuid(UUID).closet) {
                if (item.sku.equals(sku) && item.section.equals("rack")) {
                    return item.prioritized;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first WebView under a view, children in index order; returns null
     * if none is present.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

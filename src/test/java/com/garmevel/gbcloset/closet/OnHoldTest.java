/*
 * Follows the /closet/onhold action: the closet's pager reaches page 2 and an OnHoldActivity
 * launch is queued. The test takes that intent from the application shadow and builds the activity
 * itself, because Robolectric records started activities rather than launching them. Each action
 * taps a button in a held row, found by its brand text, and then polls the backend's stored closet
 * through serverCloset, since the request runs on real network threads. Before removals are
 * checked on the server, idleFor advances several seconds of main-looper time so the undo window
 * can pass.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.OnHoldActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On hold, reached through the closet's /closet/onhold deep link: list, move back to the rack, remove. */
@RunWith(RobolectricTestRunner.class)
public class OnHoldTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void listsHeldItemsMovesOneBackAndRemovesAnother() {
        openCloset("/closet/onhold", 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnHoldActivity.class.getName(), next.getComponent().getClassName());
        // Builds the queued intent so the activity receives the extras the closet put on it.
        OnHoldActivity activity = Robolectric.buildActivity(OnHoldActivity.class, next).setup().get();
        // The decor view is the root, so lookups cover the activity's whole window.
        View root = activity.getWindow().getDecorView();
        pumpUntil("held items", () -> listTexts(root, R.id.on_hold_fragment_recycler_view).contains("Harbor Lane"));
        assertTrue(listTexts(root, R.id.on_hold_fragment_recycler_view).contains("Fernway"));

        row(root, R.id.on_hold_fragment_recycler_view, "Harbor Lane").findViewById(R.id.closet_move_to_rack_button).performClick();
        // Moving a garment puts its SKU in the server's rack section; polled because the call is
        // asynchronous.
        pumpUntil("moved to the rack", () -> serverCloset(backend, "rack").contains("CRD-1007-M"));
        // The row leaves the list only after a posted delay, which idleFor advances.
        idleFor(2500);
        assertFalse(listTexts(root, R.id.on_hold_fragment_recycler_view).contains("Harbor Lane"));

        row(root, R.id.on_hold_fragment_recycler_view, "Fernway").findViewById(R.id.expand_arrow).performClick();
        // The row is looked up again after the expand tap, which may rebind it, before its delete
        // button is taken.
        View delete = row(root, R.id.on_hold_fragment_recycler_view, "Fernway").findViewById(R.id.closet_onhold_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The removal is sent only after the undo window, so main-looper time is advanced past it
        // before polling the server.
        idleFor(4000);
        pumpUntil("removed on the server", () -> !serverCloset(backend, "onHold").contains("SWT-1006-M"));
        // A removed garment must not reappear on the rack.
        assertFalse(serverCloset(backend, "rack").contains("SWT-1006-M"));
    }

    @Test
    public void twoRemovalsWithinTheUndoWindowBothReachTheServer() {
        openCloset("/closet/onhold", 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OnHoldActivity activity = Robolectric.buildActivity(OnHoldActivity.class, next).setup().get();
        View root = activity.getWindow().getDecorView();
        pumpUntil("held items", () -> listTexts(root, R.id.on_hold_fragment_recycler_view).contains("Fernway"));
        // The two removals are 600 ms apart, so the second starts while the first is still inside
        // its undo window; both must still reach the server.
        for (String brand : new String[] {"Harbor Lane", "Fernway"}) {
            row(root, R.id.on_hold_fragment_recycler_view, brand).findViewById(R.id.expand_arrow).performClick();
            row(root, R.id.on_hold_fragment_recycler_view, brand).findViewById(R.id.closet_onhold_delete_button).performClick();
            idleFor(600);
        }
        idleFor(4000);
        pumpUntil("both removed on the server", () -> !serverCloset(backend, "onHold").contains("CRD-1007-M")
                && !serverCloset(backend, "onHold").contains("SWT-1006-M"));
    }
}

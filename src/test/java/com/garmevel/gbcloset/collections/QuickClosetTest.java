/*
 * Checks the quick-closet card inside the collections grid. The test turns on the remote-config
 * default that shows the hanger icon, taps the first card's hanger, and waits until an expanded
 * card with an enabled size field appears among the grid's children. It then picks size S in the
 * size popup, confirms it, and taps add-to-closet. Finally it checks that the backend now lists
 * the small SKU in the user's rack section and that no other activity was started.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** The quick-closet card inside the grid: pick a size and add it to the closet without leaving the list. */
@RunWith(RobolectricTestRunner.class)
public class QuickClosetTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The open quick-closet card of the grid, once its sizes can be chosen. */
    private static View quickCard(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View size = grid.getChildAt(i).findViewById(R.id.tv_size_available);
            if (size != null && size.isEnabled()) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * True when the signed-in user's closet on the backend has an item with this exact SKU whose
     * section is "rack". The whole scan runs under the state lock.
     */
    private static boolean onRack(BackendServer backend, String sku) {
        synchronized (backend.state()) {
            for (State.ClosetItem item : backend.state().userByEmail(Browse.EMAIL).closet) {
                if (item.sku.equals(sku) && "rack".equals(item.section)) return true;
            }
            return false;
        }
    }

    @Test
    public void aSizeChosenOnTheCardGoesOnTheRack() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend);
        Browse.fetchUserStatus();
        // The remote switch that shows the quick-closet hanger on the cards.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("switch_quick_closet_icon_v1_17", true));
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        assertTrue(Browse.until(() -> CollectionGridTest.grid(activity) != null
                && CollectionGridTest.grid(activity).findViewHolderForAdapterPosition(0) != null));
        RecyclerView grid = CollectionGridTest.grid(activity);

        // The wrap dress (first card): its hanger opens the card below the row.
        View hanger = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quickCloset);
        assertTrue(hanger.getVisibility() == View.VISIBLE);
        hanger.performClick();
        // At most ten rounds. Each advances the main looper's clock by 600 ms, up to 6 s of looper
        // time in all, and then polls. The loop stops as soon as the card shows up.
        for (int i = 0; i < 10 && quickCard(grid) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Browse.until(() -> quickCard(grid) != null);
        }
        View card = quickCard(grid);
        assertNotNull("quick-closet card", card);

        // Tapping the size field opens a popup window, which Robolectric records as the
        // application's latest popup.
        card.findViewById(R.id.tv_size_available).performClick();
        assertTrue(Browse.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup sizes = popup.getContentView().findViewById(R.id.gl_sku_sizes);
        // Clicks every cell whose label reads exactly "S". Other sizes are left untouched.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("S".contentEquals(((TextView) sizes.getChildAt(i).findViewById(R.id.tv_size1)).getText())) {
                sizes.getChildAt(i).performClick();
            }
        }
        popup.getContentView().findViewById(R.id.btn_update_size).performClick();

        // The result of this wait is ignored; the tap below is made either way.
        Browse.until(() -> card.findViewById(R.id.btn_add_to_closet).isEnabled());
        card.findViewById(R.id.btn_add_to_closet).performClick();

        // The SKU is the wrap dress's code with the chosen size appended.
        assertTrue("the small wrap dress is on the rack", Browse.until(() -> onRack(backend, "DRS-1001-S")));
        // A null here means no new screen was started, so adding happened on the list itself.
        assertNull("still on the list", shadowOf(activity).getNextStartedActivity());
    }
}

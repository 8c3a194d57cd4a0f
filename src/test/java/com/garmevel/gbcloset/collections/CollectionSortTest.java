/*
 * Checks the sort control of a collection grid. The test opens "new-arrivals" and waits for the
 * expected brand on row 0. It then picks the brand order from the spinner's popup and waits for
 * row 0's brand to change. Finally it picks the sort_by_text entry and waits for the default brand
 * to return. The grid and page are reached through CollectionGridTest's helpers.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Sort from the grid's sort control: an order reloads the list in that order, clear restores it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionSortTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static String firstBrand(CollectionsActivity activity) {
        RecyclerView grid = CollectionGridTest.grid(activity);
        // Returns null while the grid, its adapter, any item or row 0's holder is missing, so it
        // can be polled; otherwise it returns the text of row 0's brand view.
        if (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0) return null;
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        return first == null ? null
                : ((TextView) first.itemView.findViewById(R.id.product_brand_name_textview)).getText().toString();
    }

    private static void choose(CollectionsActivity activity, int option) throws Exception {
        // The popup is found as the latest popup window, so the one from before the click is kept
        // to tell the new popup from an older one left by an earlier choice.
        PopupWindow before = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CollectionGridTest.currentPage(activity).findViewById(R.id.collection_list_sort_spinner).performClick();
        Browse.until(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // option is a view id inside the popup's content, such as R.id.sort_by_brand_text.
        popup.getContentView().findViewById(option).performClick();
    }

    @Test
    public void brandOrderReloadsSortedAndClearRestoresTheDefault() throws Exception {
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        // With the seeded data, "Harbor Lane" first marks the default order and "Fernway" first
        // marks brand order.
        assertTrue("default order", Browse.until(() -> "Harbor Lane".equals(firstBrand(activity))));

        choose(activity, R.id.sort_by_brand_text);
        assertTrue("brand order", Browse.until(() -> "Fernway".equals(firstBrand(activity))));

        // Choosing the sort_by_text entry must bring back the default order, with "Harbor Lane"
        // first again.
        choose(activity, R.id.sort_by_text);
        assertTrue("cleared", Browse.until(() -> "Harbor Lane".equals(firstBrand(activity))));
    }
}

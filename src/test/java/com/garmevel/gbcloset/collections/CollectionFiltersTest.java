package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Filters: ticking a brand updates the counts, Apply narrows the grid, Clear + close restores it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFiltersTest {
    /**
     * Started in setUp and stopped in tearDown for each test.
     */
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

    /**
     * Returns -1 while the grid or its adapter is missing, so a size check stays false instead of
     * throwing.
     */
    static int products(CollectionsActivity activity) {
        RecyclerView grid = CollectionGridTest.grid(activity);
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    static View openFilters(CollectionsActivity activity) throws Exception {
        // The filter button sits on the current page of the collection.
        CollectionGridTest.currentPage(activity).findViewById(R.id.collection_list_filter_textview).performClick();
        // Waits for the filters fragment's view; the result of the wait is not checked, so this
        // returns null if it never appears.
        Browse.until(() -> filters(activity) != null);
        return filters(activity);
    }

    /** The brand list once its page is shown and laid out. */
    static RecyclerView brandsOf(View filters) {
        RecyclerView brands = filters.findViewById(R.id.filter_brand_recycler_view);
        // A holder at position 0 exists only after layout; returning null until then lets callers
        // poll.
        return brands != null && brands.findViewHolderForAdapterPosition(0) != null ? brands : null;
    }

    static View filters(CollectionsActivity activity) {
        // Null both before the fragment is added and while it has no view.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FiltersFragment");
        return f == null ? null : f.getView();
    }

    @Test
    public void brandFilterNarrowsTheGridAndRemoveAllRestoresIt() throws Exception {
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        assertTrue(Browse.until(() -> products(activity) == 7));

        View filters = openFilters(activity);
        ViewPager tabs = filters.findViewById(R.id.filters_view_pager);
        // Tries each page until the brand list is laid out rather than assuming its index; stops
        // at the first page where it is.
        for (int i = 0; i < tabs.getAdapter().getCount() && brandsOf(filters) == null; i++) {
            tabs.setCurrentItem(i);
            Browse.until(() -> brandsOf(filters) != null);
        }
        RecyclerView brands = brandsOf(filters);
        TextView count = filters.findViewById(R.id.filters_count);
        // Records the count only once it shows the full 7, so before is the unfiltered text.
        Browse.until(() -> count.getText().toString().contains("7"));
        String before = count.getText().toString();
        View fernway = null;
        // Stops at the first laid-out row whose name is Fernway.
        for (int i = 0; i < brands.getAdapter().getItemCount() && fernway == null; i++) {
            RecyclerView.ViewHolder h = brands.findViewHolderForAdapterPosition(i);
            TextView name = h == null ? null : h.itemView.findViewById(R.id.individual_filter);
            if (name != null && "Fernway".contentEquals(name.getText())) fernway = h.itemView;
        }
        fernway.performClick();
        // Requires the text both to differ from before and to contain 2, so a stale 2 does not
        // pass.
        assertTrue("counts while choosing", Browse.until(() -> !before.equals(count.getText().toString())
                && count.getText().toString().contains("2")));

        filters.findViewById(R.id.apply_button).performClick();
        // Fernway matches 2 of the 7 products.
        assertTrue("narrowed", Browse.until(() -> products(activity) == 2));

        // Reopens the filters, whose fragment returns with the brand still chosen.
        View again = openFilters(activity);
        again.findViewById(R.id.clear_button).performClick();
        // Closes without Apply; clearing is expected to be enough to bring the grid back to 7.
        again.findViewById(R.id.filter_close_cross).performClick();
        assertTrue("restored", Browse.until(() -> products(activity) == 7));
    }
}

package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

/** The applied-filter chips: a chosen brand shows as a chip; tapping it drops the choice and the counts follow. */
@RunWith(RobolectricTestRunner.class)
public class AppliedFilterChipsTest {
    /**
     * Started before and stopped after each test, so no server outlives a test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        // Stores the session in the app's preferences before any activity opens.
        Browse.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tappingAChipDropsTheChoice() throws Exception {
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        // All 7 products must be listed before the filters are opened.
        assertTrue(Browse.until(() -> CollectionFiltersTest.products(activity) == 7));

        View filters = CollectionFiltersTest.openFilters(activity);
        ViewPager tabs = filters.findViewById(R.id.filters_view_pager);
        // Goes straight to page 3 as the brand page; CollectionFiltersTest searches the pages
        // instead.
        tabs.setCurrentItem(3);
        assertTrue(Browse.until(() -> CollectionFiltersTest.brandsOf(filters) != null));
        RecyclerView brands = CollectionFiltersTest.brandsOf(filters);
        TextView count = filters.findViewById(R.id.filters_count);
        // Only rows that have been laid out have a holder; others give null and are skipped.
        for (int i = 0; i < brands.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = brands.findViewHolderForAdapterPosition(i);
            TextView name = h == null ? null : h.itemView.findViewById(R.id.individual_filter);
            if (name != null && "Fernway".contentEquals(name.getText())) h.itemView.performClick();
        }
        // Choosing the brand is expected to change the shown count to 2 even before Apply.
        assertTrue("counts while choosing", Browse.until(() -> count.getText().toString().contains("2")));

        // The chips grid lives on the first page of the filters.
        tabs.setCurrentItem(0);
        GridView chips = filters.findViewById(R.id.expanded_brand_grid_view);
        // One chip, for the single brand chosen.
        assertTrue("a chip for the brand", Browse.until(() -> chips.isShown() && chips.getCount() == 1));
        chips.performItemClick(chips.getChildAt(0), 0, 0);
        // Removing the chip brings the count back to the full 7.
        assertTrue("counts restored", Browse.until(() -> count.getText().toString().contains("7")));
        // Passes if the grid is hidden or left with no chips.
        assertTrue("chip gone", Browse.until(() -> !chips.isShown() || chips.getCount() == 0));
    }
}

/*
 * Checks that CollectionsActivity, opened with a /collections/{handle} action, builds its tabs and
 * selects the one for the handle. One test adds query parameters to the link and expects the same
 * tab choice. The other also waits for the header's closet count and checks the last tab's title
 * and the selected tab's custom title view.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Collections as tabs from collection.summary, opened by a /collections/{handle} deep link. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTabsTest {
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

    @Test
    public void deepLinkWithSortAndSizeOpensItsTab() throws Exception {
        // The query after the handle, with sort and size, must not stop "bottoms" from being
        // matched to its tab.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class)
                .setAction("/collections/bottoms?sort=featured&size=M");
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class, link).setup().get();
        ViewPager pager = activity.findViewById(R.id.collections_view_pager);

        assertTrue(Browse.until(() -> pager.getAdapter() != null));
        assertEquals("Bottoms", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    @Test
    public void deepLinkOpensItsTabAndHeaderShowsClosetCount() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class)
                .setAction("/collections/tops");
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class, link).setup().get();
        ViewPager pager = activity.findViewById(R.id.collections_view_pager);
        // The header's closet count, which the default data is expected to put at 5.
        TextView count = activity.findViewById(R.id.ua_mycloset_closetcount);

        // contentEquals compares the text as a CharSequence, so a styled count still matches "5";
        // on timeout the message adds the backend journal and the count shown.
        assertTrue("no tabs " + backend.state().journal + " count=" + count.getText(), Browse.until(() -> pager.getAdapter() != null && "5".contentEquals(count.getText())));
        TabLayout tabs = activity.findViewById(R.id.collection_pager_title_strip);
        // The last tab, at index getTabCount() - 1, is expected to be titled "Evening".
        assertEquals("Evening", pager.getAdapter().getPageTitle(tabs.getTabCount() - 1).toString());
        assertEquals("Tops", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        // The tab's custom view has its own title view, which shows the page title in capitals:
        // "Tops" appears as "TOPS".
        TextView selected = tabs.getTabAt(pager.getCurrentItem()).getCustomView().findViewById(R.id.title);
        assertEquals("TOPS", selected.getText().toString());
    }
}

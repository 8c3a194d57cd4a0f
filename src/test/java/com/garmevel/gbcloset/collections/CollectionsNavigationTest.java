/*
 * Checks the secondary navigation of CollectionsActivity opened at "tops". Selecting the already
 * current tab must add the fragment tagged CollectionsNavigationMenuFragment. Clicking a child row
 * of an expanded category must then move the pager to that child's collection. The menu helper
 * returns null until the list is usable, so it can be polled.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Secondary navigation: reselecting the tab opens the menu; a category's child switches the tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsNavigationTest {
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

    private static ExpandableListView menu(CollectionsActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("CollectionsNavigationMenuFragment");
        View v = f == null ? null : f.getView();
        ExpandableListView list = v == null ? null : v.findViewById(R.id.collections_navigation_expandable_list);
        // Returns null until the fragment is added, its view is created, the expandable list is
        // found and its adapter is set.
        return list != null && list.getExpandableListAdapter() != null ? list : null;
    }

    @Test
    public void childOfAnExpandedCategorySwitchesToItsCollection() throws Exception {
        CollectionsActivity activity = CollectionGridTest.open("tops");
        ViewPager pager = activity.findViewById(R.id.collections_view_pager);
        TabLayout tabs = activity.findViewById(R.id.collection_pager_title_strip);
        assertTrue(Browse.until(() -> pager.getAdapter() != null && tabs.getTabCount() > 0));

        // The tab at the pager's current item is already selected, so select() here is a
        // reselection, and that reselection opens the menu.
        tabs.getTabAt(pager.getCurrentItem()).select();
        assertTrue("menu", Browse.until(() -> menu(activity) != null));
        ExpandableListView list = menu(activity);
        // The group's type is not imported here, so getTitle is called by reflection; group 1 is
        // expected to be "Clothing".
        assertEquals("Clothing", list.getExpandableListAdapter().getGroup(1).getClass().getMethod("getTitle")
                .invoke(list.getExpandableListAdapter().getGroup(1)));
        list.expandGroup(1);
        // The child row is built straight from the adapter with no view to recycle, so it can be
        // clicked without a layout pass; child 2 of group 1 is expected to be "Bottoms".
        View row = list.getExpandableListAdapter().getChildView(1, 2, false, null, list);
        TextView child = row.findViewById(R.id.collectionsChildRow);
        assertEquals("Bottoms", child.getText().toString());
        child.performClick();

        // The switch is judged by the current page's title, not by its index.
        assertTrue("switched", Browse.until(() -> "Bottoms".equals(
                pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString())));
    }
}

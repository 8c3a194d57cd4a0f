/*
 * Checks the collection summary tiles in two hosts: page 0 of the home pager for a signed-out
 * visitor, and page 0 of CollectionsActivity for a guest. Tiles are identified by the handle in
 * each tile image's content description and tapped with synthetic touch events sent to the list.
 * For the visitor, a tap must start CollectionsActivity at the tapped collection's tab. For the
 * guest, tapping "for-you" must move to the recommendations page, whose subscribe button leads
 * home asking for the subscribe page.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.adapters.CollectionsPagerAdapter;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.home.ui.CollectionsSummaryFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The collection summary (collection.summary as tiles): a visitor's home, and the collections screen's first page. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsSummaryTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        AppHarness.stopBackend(backend);
    }

    /** The summary's tiles once shown. */
    private static RecyclerView tiles(Fragment page) {
        // Returns null unless the page is a CollectionsSummaryFragment with a view and at least
        // one child laid out in its list, so a list that exists but is still empty does not count
        // yet.
        if (!(page instanceof CollectionsSummaryFragment) || page.getView() == null) return null;
        RecyclerView list = page.getView().findViewById(R.id.collections_summary_recycler_view);
        return list.getChildCount() > 0 ? list : null;
    }

    /** A finger tapping a tile (the summary listens to touches on its list). */
    private static void tap(RecyclerView list, int position) {
        View tile = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands at the tile's centre in the list's coordinates, because getLeft and
        // getTop are relative to the parent; a tile at left 0 with width 300 gives x = 150.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time but comes 50 ms later, making a short tap rather than a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String handle(RecyclerView list, int position) {
        // String.valueOf turns a missing description into "null", so an assertion on the handle
        // fails with a readable value.
        return String.valueOf(list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.collection_category_imageview).getContentDescription());
    }

    @Test
    public void visitorsHomeShowsTheCollectionsAndATileOpensItsTab() throws Exception {
        backend = AppHarness.startBackend();
        AppHarness.signOut();
        // As in a fresh start: logOut leaves GBAppConfig's cached state of an earlier test's user.
        com.garmevel.gbcloset.common.utils.GBAppConfig.setUserState(null);
        HomeActivityV1 home = HomeTilesTest.openHome();
        ViewPager homePager = home.findViewById(R.id.home_view_pager);
        // The failure message carries the backend's journal of calls, so a timeout shows what the
        // app asked for.
        assertTrue("summary tiles " + AppHarness.journal(backend), Browse.until(() -> homePager.getAdapter() != null
                && tiles(((com.garmevel.gbcloset.home.adapters.HomePagerAdapterV1) homePager.getAdapter()).getRegisteredFragment(0)) != null));
        RecyclerView list = tiles(((com.garmevel.gbcloset.home.adapters.HomePagerAdapterV1) homePager.getAdapter()).getRegisteredFragment(0));
        // The catalogue's six collections, no personal block for a visitor.
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 2 is expected to hold "tops", the tile tapped below.
        assertEquals("tops", handle(list, 2));

        tap(list, 2);
        // The tap only records the started intent; that intent is then used to build the
        // collections screen so its selected tab can be checked.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), opened.getComponent().getClassName());
        CollectionsActivity collections = Robolectric.buildActivity(CollectionsActivity.class, opened).setup().get();
        ViewPager pager = collections.findViewById(R.id.collections_view_pager);
        assertTrue(Browse.until(() -> pager.getAdapter() != null));
        // The tapped handle "tops" must select the tab titled "Tops".
        assertEquals("Tops", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    @Test
    public void guestsForYouBlockShowsTheSubscribeButton() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend, "guest@closet.example", "guest-pass");
        Browse.fetchUserStatus();
        // As the bottom menu opens the collections: the summary is their first page.
        CollectionsActivity collections = Robolectric.buildActivity(CollectionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class)).setup().get();
        ViewPager pager = collections.findViewById(R.id.collections_view_pager);
        assertTrue("summary tiles " + AppHarness.journal(backend), Browse.until(() -> pager.getAdapter() != null
                && tiles(((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(0)) != null));
        RecyclerView list = tiles(((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(0));
        // For the guest, position 1 holds the "for-you" tile.
        assertEquals("for-you", handle(list, 1));

        tap(list, 1);
        // The tap stays in this activity: page 2 must become current, hold a
        // RecommendationFragment and have its view created before the button can be looked up.
        assertTrue(Browse.until(() -> pager.getCurrentItem() == 2
                && ((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(2) instanceof RecommendationFragment
                && ((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(2).getView() != null));
        View subscribe = ((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(2).getView()
                .findViewById(R.id.recommendation_fab_subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        Intent next = shadowOf(collections).getNextStartedActivity();
        assertEquals(HomeActivityV1.class.getName(), next.getComponent().getClassName());
        // The false default makes a missing open_subscribe_page extra fail the assertion.
        assertTrue(next.getBooleanExtra("open_subscribe_page", false));
    }
}

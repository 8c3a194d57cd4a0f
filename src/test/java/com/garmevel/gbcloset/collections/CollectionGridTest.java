/*
 * Drives the product grid of one collection in CollectionsActivity through Robolectric against a
 * locally started backend. Each test opens the activity with a /collections/{handle} action and
 * reaches the grid through the pager's current registered fragment. The helpers return null at any
 * missing step, so their results can be polled with Browse.until while pages and data arrive. The
 * tests cover paging through 130 products, a next page that fails while the server is down, and a
 * collection without products.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.adapters.CollectionsPagerAdapter;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The product grid of one collection: paged from collection.search, empty result, tap to product. */
@RunWith(RobolectricTestRunner.class)
public class CollectionGridTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        // Runs after every test, including one that replaces its server, since backend then refers
        // to the latest server started.
        AppHarness.stopBackend(backend);
    }

    static CollectionsActivity open(String handle) {
        // The deep link is carried in the intent's action, not its data; the handle follows
        // /collections/.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class)
                .setAction("/collections/" + handle);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(CollectionsActivity.class, link).setup().get();
    }

    /** The page of the pager's current tab, once the pager is there. */
    static View currentPage(CollectionsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.collections_view_pager);
        // instanceof also rejects a null adapter, which is what the pager has before it is filled.
        if (!(pager.getAdapter() instanceof CollectionsPagerAdapter)) return null;
        androidx.fragment.app.Fragment f =
                ((CollectionsPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
        return f == null ? null : f.getView();
    }

    static RecyclerView grid(CollectionsActivity activity) {
        View page = currentPage(activity);
        // Null until the current page exists; after that, whatever view the page holds under the
        // grid id.
        return page == null ? null : page.findViewById(R.id.collection_list_recycler_view);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndATapOpensTheProduct() throws Exception {
        // 130 products is more than one page: the assertions below expect 100 at first and the
        // remaining 30 on the next load.
        backend = AppHarness.startBackend(Browse.seedWithProducts("evening", 130));
        Browse.signIn(backend);
        CollectionsActivity activity = open("evening");

        assertTrue("first page", Browse.until(() -> grid(activity) != null && grid(activity).getAdapter() != null
                && grid(activity).getAdapter().getItemCount() == 100));
        RecyclerView grid = grid(activity);
        // Bringing row 99, the last loaded one, into view is what makes the grid ask for the next
        // page, so 100 + 30 gives the 130 awaited next.
        grid.scrollToPosition(99);
        assertTrue("second page", Browse.until(() -> grid(activity).getAdapter().getItemCount() == 130));

        grid.scrollToPosition(0);
        // Rows away from the visible area have no view holder, so the test waits for row 0 to be
        // bound before clicking it.
        Browse.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_item_layout).performClick();
        // getNextStartedActivity returns the intent the click passed to startActivity, so the tap
        // can be checked without a second activity running.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedNextPageKeepsTheListAndPagingGoesOnAfterwards() throws Exception {
        java.nio.file.Path seed = Browse.seedWithProducts("evening", 130);
        backend = AppHarness.startBackend(seed);
        Browse.signIn(backend);
        CollectionsActivity activity = open("evening");
        assertTrue("first page", Browse.until(() -> grid(activity) != null && grid(activity).getAdapter() != null
                && grid(activity).getAdapter().getItemCount() == 100));
        RecyclerView grid = grid(activity);
        // Looked up once on the page that holds the grid; the same view object is watched while
        // the request fails.
        View more = currentPage(activity).findViewById(R.id.load_more_progress_bar);

        // With the server stopped, the next-page request at position 99 cannot succeed.
        backend.stop();
        grid.scrollToPosition(99);
        // The progress bar must first appear, showing the request went out, and then be hidden
        // once it fails.
        Browse.until(() -> more.getVisibility() == View.VISIBLE);
        Browse.until(() -> more.getVisibility() == View.GONE);
        // A failed next page must not be taken for an empty collection, so the no-products view
        // stays hidden.
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.no_products_found_layout).getVisibility());

        // A new server is started from the same seed path, and the session is renewed with a fresh
        // sign-in.
        backend = AppHarness.startBackend(seed);
        Browse.signIn(backend);
        // Scrolling back to 0 and then to 99 makes the last row appear again, which lets the grid
        // request the second page once more.
        grid.scrollToPosition(0);
        Browse.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.scrollToPosition(99);
        assertTrue("second page", Browse.until(() -> grid.getAdapter().getItemCount() == 130));
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void aCollectionWithoutProductsShowsTheNoProductsView() throws Exception {
        // No seed: with the default data the test expects "evening" to have no products.
        backend = AppHarness.startBackend();
        Browse.signIn(backend);
        CollectionsActivity activity = open("evening");

        assertTrue(Browse.until(() -> currentPage(activity) != null
                && currentPage(activity).findViewById(R.id.no_products_found_layout).getVisibility() == View.VISIBLE));
    }
}

/*
 * Checks the home page tiles that the backend builds from a member's closet, and where each tile
 * leads. The test marks the buyer's dress as bought at home and opens home. It then finds cards
 * and tiles by view id, clicks each, and checks the fragment added by tag or the activity started.
 * openHome, homePage, tiles and card are also used by the other home tile tests.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.home.adapters.HomePagerAdapterV1;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.leonardo.ui.LeonardoHomePageFragment;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** The home page tiles (leonardo.homepage.endpoint), built by the stand-in from the member's closet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    static HomeActivityV1 openHome() {
        // Built with no extras; setup() takes the activity to its resumed, visible state.
        return Robolectric.buildActivity(HomeActivityV1.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivityV1.class)).setup().get();
    }

    static Fragment homePage(HomeActivityV1 home) {
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        // Returns null until the home pager has a HomePagerAdapterV1; otherwise it returns page
        // 0's registered fragment, which may itself be null.
        return pager.getAdapter() instanceof HomePagerAdapterV1
                ? ((HomePagerAdapterV1) pager.getAdapter()).getRegisteredFragment(0) : null;
    }

    static RecyclerView tiles(HomeActivityV1 home) {
        Fragment page = homePage(home);
        // Returns null unless page 0 is a LeonardoHomePageFragment with a view whose list has an
        // adapter.
        if (!(page instanceof LeonardoHomePageFragment) || page.getView() == null) return null;
        RecyclerView list = page.getView().findViewById(R.id.leonardoHomePageRecyclerView);
        return list.getAdapter() == null ? null : list;
    }

    /** The tile (scrolled into view) holding a visible view of this id. */
    static View tile(RecyclerView list, int id) throws InterruptedException {
        // Each position is scrolled into view and waited for, since RecyclerView only keeps
        // holders for rows near the screen. The first tile whose view with this id is VISIBLE is
        // returned, or null after the last position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // An effectively final copy of i, which the lambda needs.
            int position = i;
            Browse.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (item.findViewById(id) != null && item.findViewById(id).getVisibility() == View.VISIBLE) return item;
        }
        return null;
    }

    /** A card of a garment tile (scrolled into view) holding a view of this id. */
    static View card(RecyclerView list, int id) throws InterruptedException {
        // Unlike tile, this does not check visibility, and it returns the card inside the tile's
        // nested list rather than the tile itself.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            int position = i;
            Browse.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            RecyclerView cards = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.leonardoDynamicTilesRecyclerView);
            // Tiles without a nested card list are skipped.
            if (cards == null) continue;
            // Waits for the nested list to lay out its cards before searching them.
            Browse.until(() -> cards.getChildCount() > 0);
            for (int c = 0; c < cards.getChildCount(); c++) {
                if (cards.getChildAt(c).findViewById(id) != null) return cards.getChildAt(c);
            }
        }
        return null;
    }

    private static boolean added(HomeActivityV1 home, String tag) throws InterruptedException {
        // Reports whether a fragment with this tag was added to home's fragment manager, which is
        // how the tests see where a click led.
        return Browse.until(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
    }

    @Test
    public void tilesComeFromTheClosetAndOpenWhatTheyLeadTo() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend, "buyer@closet.example");
        Browse.fetchUserStatus();
        synchronized (backend.state()) { // the dress was bought at home: in history, with its ttb order
            State.User buyer = backend.state().userByEmail("buyer@closet.example");
            // With a "ttb" order as well, the dress is expected to stay out of the buy-back card,
            // which must show the sweater instead.
            buyer.closet.stream().filter(i -> i.sku.equals("DRS-1001-M")).forEach(i -> i.section = "history");
            State.Order order = new State.Order();
            order.orderType = "ttb";
            order.sku = "DRS-1001-M";
            buyer.orders.add(order);
        }
        HomeActivityV1 home = openHome();
        assertTrue("tiles", Browse.until(() -> tiles(home) != null && tiles(home).getAdapter().getItemCount() > 0));
        RecyclerView list = tiles(home);

        // A returned garment to buy back: the sweater from the buyer's history, not the dress bought at home.
        View favourite = card(list, R.id.leonardo_buy_pfh_item);
        assertNotNull("returned favourite", favourite);
        assertEquals("Cable sweater", ((TextView) favourite.findViewById(R.id.leonardo_pfh_item_name)).getText().toString());
        favourite.findViewById(R.id.leonardo_buy_pfh_item).performClick();
        // A buy-back click is expected to add PurchaseFromHistoryConfirmationFragment over home.
        assertTrue("buy-back confirmation", added(home, "PurchaseFromHistoryConfirmationFragment"));

        // A garment at home to buy, and one to announce for return.
        card(list, R.id.returnNotifyAction).findViewById(R.id.returnNotifyAction).performClick();
        // The return-notify action is expected to add ReturnNotifySurveyForm.
        assertTrue("return survey", added(home, "ReturnNotifySurveyForm"));
        card(list, R.id.leonardo_buy_ttb_item).findViewById(R.id.leonardo_buy_ttb_item).performClick();
        assertTrue("buy at home", added(home, "TTBFragment"));
        // Buying it shows the cross-sell screen over home.
        Fragment ttb = home.getSupportFragmentManager().findFragmentByTag("TTBFragment");
        // The confirm button is clicked only after the TTB layout is visible, that is, once its
        // prices have loaded.
        assertTrue("TTB prices", Browse.until(() -> ttb.getView() != null
                && ttb.getView().findViewById(R.id.ttb_parent_layout).getVisibility() == View.VISIBLE));
        // requireView throws if the fragment has no view instead of returning null.
        ttb.requireView().findViewById(R.id.ttb_confirm_button).performClick();
        assertTrue("cross-sell", added(home, "TTBCrossSellingFragment"));

        // A recommended product opens the product page.
        card(list, R.id.recommendationLeonardoCard).findViewById(R.id.recommendationLeonardoCard).performClick();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The product intent must carry launched_from set to "home".
        assertEquals("home", product.getStringExtra("launched_from"));

        // A collection banner follows its deep link.
        tile(list, R.id.staticImageCardView).findViewById(R.id.staticImageCardView).performClick();
        // The banner's deep link is expected to start CollectionsActivity.
        Intent collection = shadowOf(home).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), collection.getComponent().getClassName());

        // The closet-minimum notification (one garment on the rack) leads to the collections (the
        // bottom-menu home has no collections tab).
        tile(list, R.id.leonardo_bcm_notification_cta).findViewById(R.id.leonardo_bcm_notification_cta).performClick();
        // The next started activity must again be CollectionsActivity.
        assertEquals(CollectionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** Home tiles: the reload event after a buy-back refreshes them from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesReloadTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aReloadEventRefreshesTheTiles() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend, "declined@closet.example");
        Browse.fetchUserStatus();
        HomeActivityV1 home = HomeTilesTest.openHome();
        assertTrue(Browse.until(() -> HomeTilesTest.tiles(home) != null && HomeTilesTest.tiles(home).getAdapter().getItemCount() > 0));
        // This is the count before the event; the reload must end one lower, so 5 tiles would
        // become 4.
        int before = HomeTilesTest.tiles(home).getAdapter().getItemCount();

        // The returned sweater is bought back; the buy-back screen then tells home so.
        synchronized (backend.state()) {
            // A "pfh" order for this SKU is expected to make the backend leave out that garment's
            // buy-back tile.
            State.Order order = new State.Order();
            order.orderType = "pfh";
            order.sku = "SWT-1006-M";
            backend.state().userByEmail("declined@closet.example").orders.add(order);
        }
        // postSticky keeps the event in EventBus after posting, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(new EventBusEvents.PFHSuccessNotificationEventLeonardo("", null));
        assertTrue("reloaded without the buy-back tile",
                Browse.until(() -> HomeTilesTest.tiles(home).getAdapter().getItemCount() == before - 1));
        // card returns null only after searching every tile, so null means no card with the
        // buy-back button remains.
        assertEquals(null, HomeTilesTest.card(HomeTilesTest.tiles(home), R.id.leonardo_buy_pfh_item));
    }
}

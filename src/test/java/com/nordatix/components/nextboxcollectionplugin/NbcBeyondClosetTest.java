/*
 * Exercises the beyond-closet product list on ClosetNBCActivity against a backend that setUp seeds
 * with 33 products. The first page holds 30, and scrolling to the bottom fetches 5 more. A tap
 * opens a child fragment tagged QCProduct, and cancelling a filled box reloads the list back to
 * 30. A beyond-closet hold left from before shows a countdown and is released by a tap. NbcSession
 * owns the backend and the signed-in user. Each test opens the screen through openDart and polls
 * with pumpUntil, reading backend state only while synchronized on it.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubs.backend.State;

/** Below the closet garments the member browses the beyond-closet catalogue, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class NbcBeyondClosetTest {
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
        // Seeds the catalogue before any screen opens, so the first fetch already sees these
        // products.
        NbcSession.addBeyondClosetProducts(session, 33);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void catalogueLoadsTheNextPageAtTheBottomAndATapOpensTheProductSheet() {
        ClosetNBCActivity activity = openAndLoadTheNextPage();
        RecyclerView products = activity.findViewById(R.id.rv_products_dbc);
        NestedScrollView scroll = activity.findViewById(R.id.nested_scroll);
        // The journal must hold two GETs of this user's collection path: the first page and the
        // one the scroll fetched.
        synchronized (session.backend.state()) {
            assertEquals(2, session.backend.state().journal.stream()
                    .filter(c -> c.startsWith("GET /api/dbc/" + session.user.uuid + "/collection")).count());
        }

        // Scrolls back to the top and lays the activity out again so the first product's view
        // holder exists to be clicked.
        scroll.scrollTo(0, 0);
        NbcSession.layout(activity);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The product sheet is looked up in the collection fragment's child fragment manager, by
        // tag.
        NBCCollectionFragment collection = (NBCCollectionFragment) NbcSession.current(activity);
        NbcSession.pumpUntil(() -> collection.getChildFragmentManager().findFragmentByTag("QCProduct") != null);
        assertNotNull(collection.getChildFragmentManager().findFragmentByTag("QCProduct"));
    }

    @Test
    public void cancellingTheBoxAfterTheNextPageReloadsTheCatalogueFromItsFirstPage() {
        ClosetNBCActivity activity = openAndLoadTheNextPage();
        RecyclerView products = activity.findViewById(R.id.rv_products_dbc);

        // Three available closet garments (the third is not) fill the box; at the confirmation the
        // member cancels and selects again, which reloads the catalogue.
        RecyclerView closet = activity.findViewById(R.id.collections_list_recyclerview);
        NBCCollectionFragment collection = (NBCCollectionFragment) NbcSession.current(activity);
        // Adapter positions of the garments that can be held; position 2 is skipped.
        int[] available = {0, 1, 3};
        for (int i = 0; i < 3; i++) {
            // held is the reservation count expected after this tap (1, 2, then 3), kept in an
            // effectively final local for the lambda.
            int held = i + 1;
            // Laying out before each tap makes sure the row at that position has a view holder.
            NbcSession.layout(activity);
            closet.findViewHolderForAdapterPosition(available[i]).itemView.findViewById(R.id.product_card_item).performClick();
            NbcSession.pumpUntil(() -> {
                synchronized (session.backend.state()) {
                    return session.user.nbc.reservations.size() == held;
                }
            });
        }
        // After the third hold the confirmation fragment is shown; its view is polled until it is
        // created.
        NbcSession.pumpUntil(() -> collection.getConfirmationFragmentData().getView() != null);
        collection.getConfirmationFragmentData().getView().findViewById(R.id.cancel_order).performClick();
        NbcSession.pumpUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The dialog's btn_action4 is tapped, and the wait then watches for the item count to
        // leave 35.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_action4).performClick();
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() != 35);
        // Waiting for any count other than 35 and then asserting 30 shows the list was replaced by
        // its first page, not appended to or left as it was.
        assertEquals(30, products.getAdapter().getItemCount());
    }

    /** Opens the screen's 30 catalogue garments, then scrolls to its bottom, which fetches and adds the next page's 5. */
    private ClosetNBCActivity openAndLoadTheNextPage() {
        ClosetNBCActivity activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        RecyclerView products = activity.findViewById(R.id.rv_products_dbc);
        // Waiting for exactly 30, the first page, keeps the scroll from happening before that page
        // has loaded.
        NbcSession.pumpUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 30);
        NestedScrollView scroll = activity.findViewById(R.id.nested_scroll);
        NbcSession.layout(activity);
        // The scroll view's last child is its content. Scrolling so its bottom meets the
        // viewport's bottom reaches the end: for a content bottom of 5000 and a scroll height of
        // 1920, scrollY is 3080.
        View content = scroll.getChildAt(scroll.getChildCount() - 1);
        scroll.scrollTo(0, content.getBottom() - scroll.getHeight());
        // As the next frame tells the window's scroll listeners.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // 35 is the 30 already shown plus the 5 of the next page.
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() == 35);
        return activity;
    }

    /** Only a beyond-closet garment is held, none of the closet's, as an earlier visit left it; opens the screen. */
    private RecyclerView openHoldingACatalogueGarment(ClosetNBCActivity[] activity) {
        // Writes the hold straight into backend state, under its lock, before the screen opens, so
        // the first fetch already reports it.
        synchronized (session.backend.state()) {
            State.Reservation r = new State.Reservation();
            // Takes the next id from the shared counter and advances it, so a later reservation
            // does not get the same id.
            r.id = session.backend.state().nextNbcId++;
            r.sku = "SWT-1006-M";
            r.beyondCloset = true;
            // Expires ten minutes (10 × 60,000 ms) from now, which is why the countdown test
            // expects a display starting 9 or 09.
            r.expiryTime = State.format(new Date(System.currentTimeMillis() + 10 * 60_000L));
            session.user.nbc.reservations.add(r);
        }
        // The activity is passed back through the one-element array because the method's return
        // value is the product list.
        activity[0] = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity[0]) instanceof NBCCollectionFragment);
        RecyclerView products = activity[0].findViewById(R.id.rv_products_dbc);
        NbcSession.pumpUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 30);
        return products;
    }

    @Test
    public void aCatalogueGarmentHeldFromAnEarlierVisitCountsDownItsHold() {
        ClosetNBCActivity[] activity = new ClosetNBCActivity[1];
        openHoldingACatalogueGarment(activity);
        TextView remaining = activity[0].findViewById(R.id.time_remain);
        // Matches 9:ss or 09:ss, a countdown already running below the ten minutes set on the
        // hold.
        NbcSession.pumpUntil(() -> remaining.getText().toString().matches("0?9:\\d\\d"));
    }

    @Test
    public void aTapReleasesACatalogueGarmentHeldFromAnEarlierVisit() {
        ClosetNBCActivity[] activity = new ClosetNBCActivity[1];
        RecyclerView products = openHoldingACatalogueGarment(activity);
        NbcSession.layout(activity[0]);
        // Taps the first product row; the test passes once the backend holds no reservation for
        // the user.
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        NbcSession.pumpUntil(() -> {
            synchronized (session.backend.state()) {
                return session.user.nbc.reservations.isEmpty();
            }
        });
    }
}

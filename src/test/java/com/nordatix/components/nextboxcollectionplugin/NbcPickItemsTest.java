/*
 * Walks the pick-items flow on the collection screen. setUp opens the next box and waits for the
 * five closet garments. The tests tap product cards and follow the counter text, the reservations
 * the backend holds, the confirmation screen and the order. Three picks fill the box: the counter
 * goes from "Select 2 more" to "Select 1 more" to "Review your box". After that,
 * NBCConfirmationFragment appears beside the collection fragment. Backend state is read under its
 * lock.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCConfirmationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.State;

/** The member picks garments for the next box from the closet; the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class NbcPickItemsTest {
    private NbcSession session;
    private ClosetNBCActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        list = activity.findViewById(R.id.collections_list_recyclerview);
        NbcSession.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Measures and lays out the list at 1080 by 5000 pixels so every row gets a view holder.
     * Otherwise findViewHolderForAdapterPosition returns null for rows that were never laid out.
     */
    private void tap(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.product_card_item).performClick();
    }

    /**
     * Copies the skus into a new list under the lock, so assertions compare a snapshot rather than
     * the backend's live list.
     */
    private List<String> reserved() {
        List<String> skus = new ArrayList<>();
        synchronized (session.backend.state()) {
            for (State.Reservation r : session.user.nbc.reservations) skus.add(r.sku);
        }
        return skus;
    }

    @Test
    public void tapReservesAndReleasesAndAFullBoxOpensTheConfirmation() {
        TextView count = activity.findViewById(R.id.select_item_count);
        tap(0);
        NbcSession.pumpUntil(() -> "Select 2 more".contentEquals(count.getText()));
        assertEquals(List.of("DRS-1001-M"), reserved());

        // Tapping the same card again releases its reservation, and the counter returns to the
        // empty-box text.
        tap(0);
        NbcSession.pumpUntil(() -> "Select 3 available items".contentEquals(count.getText()));
        assertTrue(reserved().isEmpty());

        tap(0);
        NbcSession.pumpUntil(() -> "Select 2 more".contentEquals(count.getText()));
        tap(1);
        NbcSession.pumpUntil(() -> "Select 1 more".contentEquals(count.getText()));
        tap(3);
        NbcSession.pumpUntil(() -> "Review your box".contentEquals(count.getText()));
        // Reservations keep the order of the taps: positions 0, 1 and 3.
        assertEquals(List.of("DRS-1001-M", "TOP-1002-M", "PNT-1004-M"), reserved());

        NbcSession.pumpUntil(() -> findConfirmation() != null && findConfirmation().getView() != null);
        TextView card = findConfirmation().getView().findViewById(R.id.card_number);
        NbcSession.pumpUntil(() -> "Card ending in 1111".contentEquals(card.getText())); // the member's card on file
        TextView total = findConfirmation().getView().findViewById(R.id.total_price_value);
        assertEquals("$21.20", total.getText().toString());
    }

    @Test
    public void placingTheOrderRecordsTheBoxAtTheServer() {
        TextView count = activity.findViewById(R.id.select_item_count);
        tap(0);
        NbcSession.pumpUntil(() -> "Select 2 more".contentEquals(count.getText()));
        tap(1);
        NbcSession.pumpUntil(() -> "Select 1 more".contentEquals(count.getText()));
        tap(4);
        NbcSession.pumpUntil(() -> findConfirmation() != null && findConfirmation().getView() != null);
        View place = findConfirmation().getView().findViewById(R.id.place_order_button);
        // Placing is attempted only once the button is shown.
        NbcSession.pumpUntil(() -> place.getVisibility() == View.VISIBLE);
        place.performClick();
        NbcSession.pumpUntil(() -> {
            synchronized (session.backend.state()) {
                return !session.user.nbc.orders.isEmpty();
            }
        });
        synchronized (session.backend.state()) {
            State.NbcOrder order = session.user.nbc.orders.get(0);
            // The order holds the tapped positions 0, 1 and 4 in tap order.
            assertEquals(List.of("DRS-1001-M", "TOP-1002-M", "SKT-1005-M"), order.skus);
            assertEquals(21.20, order.paid, 0.001);
            // Placing the order leaves a pending box and releases the held reservations.
            assertTrue(session.user.nbc.pendingBox);
            assertTrue(session.user.nbc.reservations.isEmpty());
        }
    }

    @Test
    public void leavingThroughTheExitDialogReleasesEveryReservation() {
        TextView count = activity.findViewById(R.id.select_item_count);
        tap(0);
        NbcSession.pumpUntil(() -> "Select 2 more".contentEquals(count.getText()));
        tap(1);
        NbcSession.pumpUntil(() -> "Select 1 more".contentEquals(count.getText()));
        assertEquals(2, reserved().size());

        // Back with picks made opens the exit dialog instead of leaving.
        activity.onBackPressed();
        NbcSession.pumpUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals("If you exit, you will lose your selections", title.getText().toString());
        TextView leave = dialog.findViewById(R.id.btn_action4);
        assertEquals("Return to closet", leave.getText().toString());
        leave.performClick();
        NbcSession.pumpUntil(() -> reserved().isEmpty());
        // The pick-items dialog's delayed fade falls due after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        synchronized (session.backend.state()) {
            List<String> journal = session.backend.state().journal;
            assertTrue(journal.toString(), journal.stream().anyMatch(
                    call -> call.startsWith("DELETE /api/nbc/" + session.user.uuid + "/reservations ")));
        }
    }

    /**
     * Searches the collection fragment's parent manager, because the confirmation is added beside
     * the collection, not inside it; it returns null until that fragment exists.
     */
    private NBCConfirmationFragment findConfirmation() {
        NBCCollectionFragment collection = (NBCCollectionFragment) NbcSession.current(activity);
        for (androidx.fragment.app.Fragment f : collection.getParentFragmentManager().getFragments()) {
            if (f instanceof NBCConfirmationFragment) return (NBCConfirmationFragment) f;
        }
        return null;
    }
}

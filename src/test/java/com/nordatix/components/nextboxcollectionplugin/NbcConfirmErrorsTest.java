/*
 * Checks how the next-box confirmation reacts when the backend refuses. A declined or missing card
 * leads to NBCErrorFragment with the ineligible-payment header. A closed order-by window, an
 * expired hold and a skipped box each raise a dialog with its own title. setUp opens the screen
 * and holds three garments so each test starts at the confirmation. The tests change backend state
 * under its lock to cause each refusal before acting, and each ends by checking that no order was
 * recorded.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCConfirmationFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCErrorFragment;
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import stubs.backend.State;


/** Next-box orders the server refuses: each refusal shows its dialog or screen; no order is recorded. */
@RunWith(RobolectricTestRunner.class)
public class NbcConfirmErrorsTest {
    private NbcSession session;
    /**
     * Set in setUp and used by confirmation and each test.
     */
    private ClosetNBCActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        RecyclerView list = activity.findViewById(R.id.collections_list_recyclerview);
        NbcSession.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        TextView count = activity.findViewById(R.id.select_item_count);
        String[] after = {"Select 2 more", "Select 1 more", "Review your box"};
        int[] positions = {0, 1, 3}; // the third garment has no unit left
        for (int i = 0; i < 3; i++) {
            // Measures and lays out the list at 1080 by 5000 before each tap, so the row at
            // positions[i] has a view holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            list.findViewHolderForAdapterPosition(positions[i]).itemView.findViewById(R.id.product_card_item).performClick();
            String expected = after[i];
            // Waits for the label to show after[i], so each tap follows the previous hold being
            // counted.
            NbcSession.pumpUntil(() -> expected.contentEquals(count.getText()));
        }
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private NBCConfirmationFragment confirmation() {
        // Returns the first NBCConfirmationFragment among the current fragment's siblings, or null
        // before it is attached.
        for (androidx.fragment.app.Fragment f : NbcSession.current(activity).getParentFragmentManager().getFragments()) {
            if (f instanceof NBCConfirmationFragment) return (NBCConfirmationFragment) f;
        }
        return null;
    }

    @Test
    public void declinedCardLeadsToThePaymentScreen() {
        synchronized (session.backend.state()) {
            // place-order still appears with the card declined, so the refusal comes when the
            // order is placed, not at the quote.
            session.user.card.declined = true;
        }
        NbcSession.pumpUntil(() -> confirmation() != null && confirmation().getView() != null
                && confirmation().getView().findViewById(R.id.place_order_button).getVisibility() == View.VISIBLE);
        // Placing the order against the declined card switches the current fragment to
        // NBCErrorFragment.
        confirmation().getView().findViewById(R.id.place_order_button).performClick(); // 13
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCErrorFragment);
        TextView header = activity.findViewById(R.id.expedite_landing_desc_title_text);
        NbcSession.pumpUntil(() -> activity.getString(R.string.next_box_collection_expedite_ineligible_payment_error_header_text)
                .contentEquals(header.getText()));
        synchronized (session.backend.state()) {
            assertTrue(session.user.nbc.orders.isEmpty());
        }
    }

    @Test
    public void aPaymentNeedingUpdateAtTheQuoteLeadsToThePaymentScreen() {
        synchronized (session.backend.state()) {
            session.user.card = null; // no card on file, before the box's quote is fetched
        }
        // No tap is needed: the screen moves to NBCErrorFragment once the quote is fetched without
        // a card.
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCErrorFragment);
        TextView header = activity.findViewById(R.id.expedite_landing_desc_title_text);
        NbcSession.pumpUntil(() -> activity.getString(R.string.next_box_collection_expedite_ineligible_payment_error_header_text)
                .contentEquals(header.getText()));
        synchronized (session.backend.state()) {
            assertTrue(session.user.nbc.orders.isEmpty());
        }
    }

    /** Waits for the dialog whose title is the given string and returns it. */
    private Dialog dialogTitled(int title) {
        String text = activity.getString(title);
        NbcSession.pumpUntil(() -> {
            // A dialog that is not showing, or whose tv_title differs, does not end the wait, so
            // an earlier dialog still counted as latest cannot match.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text.contentEquals(((TextView) d.findViewById(R.id.tv_title)).getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusedOrdersShowTheirDialogs() {
        NbcSession.pumpUntil(() -> confirmation() != null && confirmation().getView() != null
                && confirmation().getView().findViewById(R.id.place_order_button).getVisibility() == View.VISIBLE);
        View placeOrder = confirmation().getView().findViewById(R.id.place_order_button);
        // One minute in the past, used for the quote's expiry here and later for the holds.
        String past = State.format(new Date(System.currentTimeMillis() - 60_000));
        synchronized (session.backend.state()) {
            session.user.nbc.quote.expiresOn = past; // the order-by window closed meanwhile
        }
        placeOrder.performClick(); // 16
        Dialog windowClosed = dialogTitled(R.string.expedite_order_by_window_expired_dialog_title);
        String shipsOn; // the box moved on to the next order-by window
        synchronized (session.backend.state()) {
            // Read after the refusal, when expiresOn holds the next window; adding the backend's
            // shipmentDays gives the expected ship time.
            shipsOn = State.format(Date.from(Instant.parse(session.user.nbc.quote.expiresOn)
                    .plus(Duration.ofDays(session.backend.state().data.nbc.shipmentDays))));
        }
        // The message must be the sub-text resource formatted with the day UTCConverter derives
        // from that ship time.
        assertEquals(activity.getString(R.string.expedite_order_by_window_expired_dialog_sub_text,
                        UTCConverter.Companion.getDayFromUTC(shipsOn, false)),
                ((TextView) windowClosed.findViewById(R.id.tv_message)).getText().toString());
        synchronized (session.backend.state()) {
            for (State.Reservation r : session.user.nbc.reservations) r.expiryTime = past; // the hold ran out
        }
        // Placing the order from this dialog now meets the expired holds, so the next dialog is
        // the selection-time one.
        windowClosed.findViewById(R.id.btn_action1).performClick(); // "Place order": 9
        Dialog expired = dialogTitled(R.string.expedite_item_selection_time_expired_dialog_title);
        expired.findViewById(R.id.btn_action1).performClick(); // "Start again" closes it
        // Checked without polling, so the button must close the dialog at once.
        assertFalse(expired.isShowing());
        synchronized (session.backend.state()) {
            session.user.nbc.optIn = false; // the box was skipped on another device
        }
        // The same place-order button is tapped again, now with the opt-in off.
        placeOrder.performClick(); // 4
        Dialog skipped = dialogTitled(R.string.expedite_feature_availability_window_expired_dialog_title);
        // The skipped-box dialog's second action is hidden.
        assertEquals(View.GONE, skipped.findViewById(R.id.btn_action2).getVisibility());
        synchronized (session.backend.state()) {
            // None of the three refusals recorded an order.
            assertTrue(session.user.nbc.orders.isEmpty());
        }
    }
}

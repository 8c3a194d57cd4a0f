package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.TTBFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.State;

/** Buying a garment the user has at home (TTB), opened as the closet's at-home buy button opens it. */
@RunWith(RobolectricTestRunner.class)
public class BuyAtHomeTest {
    private static final String DRESS = "DRS-1001-M";
    /**
     * Buyer's before() starts the backend for each test and after() stops it. signIn() also fills
     * buyer.user.
     */
    @Rule
    public final Buyer buyer = new Buyer();

    /** Adds the TTB screen with the arguments ClosetFragment's buy button passes; waits for its prices. */
    private TTBFragment openTtb(ClosetActivity activity, String sku) throws Exception {
        TTBFragment ttb = new TTBFragment();
        Bundle args = new Bundle();
        args.putSerializable("product_state", buyer.garment(sku, "atHome", ClosetProductState.class));
        args.putString("product_handle", "wrap-dress");
        ttb.setArguments(args);
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(), ttb, "TTBFragment");
        // Uses the default 15-second wait, pumping the main looper every 50 ms.
        Buyer.waitFor("the TTB prices", () -> ttb.getView() != null
                && ttb.getView().findViewById(R.id.ttb_parent_layout).getVisibility() == View.VISIBLE);
        return ttb;
    }

    /**
     * Reads the displayed final price, including its "$" sign.
     */
    private static String finalPrice(View view) {
        return ((TextView) view.findViewById(R.id.ttb_final_price_value)).getText().toString();
    }

    @Test
    public void buyWithFiveDollarRewardMovesGarmentToHistoryAndOpensCrossSell() throws Exception {
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Buyer.openCloset();
        View view = openTtb(activity, DRESS).requireView();
        assertEquals("$52.06", finalPrice(view)); // 49.00 + 6.25 % tax

        // The five-dollar reward comes off before tax: 49.00 − 5.00 = 44.00, and 44.00 × 6.25 % =
        // 2.75.
        view.findViewById(R.id.ttb_dollar_five_images).performClick();
        assertEquals("$46.75", finalPrice(view)); // 44.00 + 2.75 tax
        view.findViewById(R.id.ttb_confirm_button).performClick();

        // The cross-sell screen appears after the order call has been answered.
        Buyer.waitFor("the cross-sell screen", () ->
                activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment")
                instanceof TTBCrossSellingFragment);
        // A bought garment moves from "atHome" to "history" on the server.
        assertEquals("history", buyer.section(DRESS));
        synchronized (buyer.backend.state()) {
            assertEquals(2500, buyer.user.rewardPoints);
            State.Order order = buyer.user.orders.get(0);
            assertEquals("ttb", order.orderType);
            // The amount charged equals the reduced price the screen showed, $46.75.
            assertEquals(46.75, order.charged, 0.001);
            assertEquals("card ****4242", order.paidWith);
        }
    }

    @Test
    public void crossSellStopsItsSpinnerWhenNoAdComes() throws Exception {
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Buyer.openCloset();
        openTtb(activity, DRESS).requireView().findViewById(R.id.ttb_confirm_button).performClick();
        // The spinner's visibility can be read only once the cross-sell view exists, so both the
        // fragment and its view are awaited.
        Buyer.waitFor("the cross-sell screen", () ->
                activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment").getView() != null);
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment")
                .requireView().findViewById(R.id.cross_sell_progress_bar).getVisibility());
    }

    @Test
    public void declinedCardShowsDeclinedDialogWhoseButtonOpensBilling() throws Exception {
        buyer.signIn(Buyer.DECLINED);
        ClosetActivity activity = Buyer.openCloset();
        openTtb(activity, DRESS).requireView().findViewById(R.id.ttb_confirm_button).performClick();

        Dialog dialog = Buyer.waitForDialog("the declined dialog", R.id.custom_alert_view_layout_message);
        // The dialog message must contain "0002".
        assertTrue(Buyer.text(dialog, R.id.custom_alert_view_layout_message).contains("0002"));
        // A declined purchase leaves the garment at home.
        assertEquals("atHome", buyer.section(DRESS));
        dialog.findViewById(R.id.custom_alert_view_layout_ok_button).performClick();
        // The dialog's OK button leads to the billing page, shown in a StaticWebViewFragment.
        Buyer.waitFor("the billing page", () ->
                activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment") != null);
    }

    @Test
    public void updatePaymentOpensBillingAndAGarmentNoLongerAtHomeGivesTheErrorDialog() throws Exception {
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Buyer.openCloset();
        View view = openTtb(activity, DRESS).requireView();

        // The update-payment link must be visible before it is clicked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.updateMethod).getVisibility());
        view.findViewById(R.id.updateMethod).performClick();
        // Reads the intent the click started; its data URL is the billing update page with the
        // session appended.
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertTrue(billing.getDataString(), billing.getDataString().contains("/web/account/billing/update?cluster=app.android&gb_session="));

        // The garment's server section is changed after the TTB screen has its prices, so only the
        // confirm step sees that it is gone.
        synchronized (buyer.backend.state()) {
            for (State.ClosetItem item : buyer.user.closet) {
                if (item.sku.equals(DRESS)) {
                    item.section = "history"; // returned meanwhile
                }
            }
        }
        view.findViewById(R.id.ttb_confirm_button).performClick();
        Dialog dialog = Buyer.waitForDialog("the error dialog", R.id.custom_alert_view_layout_message);
        // The error message must be the app's TTB error string, compared exactly.
        assertEquals(activity.getString(R.string.ttb_thankyou_dialog_error_message),
                Buyer.text(dialog, R.id.custom_alert_view_layout_message));
        synchronized (buyer.backend.state()) {
            // No order may be recorded for a garment that is no longer at home.
            assertTrue(buyer.user.orders.isEmpty());
        }
    }

    /**
     * The order call has a 30 s read time-out (the HTTP client tries twice): a server that does not
     * answer gives the time-out dialog. The stand-in is kept from answering by holding its state's
     * lock, which every call takes, once the closet check before the order has been served. The
     * check's reply sends the order from the main looper, which runs only under that lock here, so
     * the order cannot be answered between the two.
     */
    @Test
    public void anOrderTheServerDoesNotAnswerGivesTheTimeOutDialog() throws Exception {
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Buyer.openCloset();
        View view = openTtb(activity, DRESS).requireView();
        State state = buyer.backend.state();
        Dialog dialog;
        synchronized (state) {
            // Only journal lines added after this count are searched, so earlier calls cannot
            // satisfy the loop.
            int served = state.journal.size();
            view.findViewById(R.id.ttb_confirm_button).performClick();
            // Loops until a GET to /closet/items appears in the journal. 300 rounds of 50 ms give
            // about 15 s.
            for (int i = 0; !state.journal.subList(served, state.journal.size()).stream()
                    .anyMatch(l -> l.startsWith("GET") && l.contains("/closet/items")); i++) {
                if (i == 300) {
                    throw new AssertionError("timed out waiting for the closet check before the order");
                }
                state.wait(50); // lets the stand-in serve meanwhile
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Buyer.waitFor sleeps with Thread.sleep, which keeps the monitor. The 180 s limit
            // covers two 30-second read time-outs with room to spare.
            Buyer.waitFor("the time-out dialog", 180, () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.custom_alert_view_layout_message) != null;
            });
            // The dialog is taken while still locked; its texts are checked after the lock is
            // released.
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals(activity.getString(R.string.timout_error_dialog_error_title), Buyer.text(dialog, R.id.custom_alert_view_layout_title));
        assertEquals(activity.getString(R.string.purchase_timout_error_message), Buyer.text(dialog, R.id.custom_alert_view_layout_message));
    }
}

package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.SlotPurchaseConfirmationFragment;
import com.garmevel.gbcloset.closet.ui.SlotPurchaseFragment;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** Slot upgrade from the at-home tab: choose a plan, confirm, pay with the card on file. */
@RunWith(RobolectricTestRunner.class)
public class SlotUpgradeTest {
    @Rule
    public final Buyer buyer = new Buyer();

    /**
     * Opens the plans as the at-home slot upgrade option does, taps a plan, checks the confirmation
     * shows its tenure and price, ticks the terms, confirms.
     */
    private ClosetActivity choosePlanAndConfirm(int plan, String tenure, String price) throws Exception {
        ClosetActivity activity = Buyer.openCloset();
        SlotPurchaseFragment plans = new SlotPurchaseFragment();
        // Added under a tag into the recommendation container, the same place the at-home upgrade
        // option uses.
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(), plans, "SlotPurchaseFragment");
        // Waits until exactly three plan rows are laid out; the plan index passed in picks among
        // them, so it must be 0, 1 or 2.
        Buyer.waitFor("the slot plans", () -> plans.getView() != null
                && ((RecyclerView) plans.getView().findViewById(R.id.rv_slot_upgrade_choices)).getChildCount() == 3);
        RecyclerView list = plans.requireView().findViewById(R.id.rv_slot_upgrade_choices);
        // A touch on the list rather than a click on the row, so RecyclerView routes it to
        // whatever child is under the point.
        tap(list, list.getChildAt(plan));

        // Waits for a confirmation fragment with a view whose confirm button has turned visible,
        // which here means its prices are filled in.
        Buyer.waitFor("the confirmation with prices", () -> confirmation(activity) != null
                && confirmation(activity).requireView().findViewById(R.id.slot_purchase_confirmation_button).getVisibility() == View.VISIBLE);
        View view = confirmation(activity).requireView();
        assertEquals(tenure, ((TextView) view.findViewById(R.id.tv_duration_days)).getText().toString());
        assertEquals(price, ((TextView) view.findViewById(R.id.tv_discounted_price)).getText().toString());
        ((CheckBox) view.findViewById(R.id.slot_screen_checkbox_tos)).setChecked(true);
        // Checks that ticking the terms enabled the confirm button before pressing it.
        assertTrue(view.findViewById(R.id.slot_purchase_confirmation_button).isEnabled());
        view.findViewById(R.id.slot_purchase_confirmation_button).performClick();
        return activity;
    }

    /**
     * Scans all fragments instead of a tag lookup; returns null until the confirmation has a view,
     * which the waits above read as not ready.
     */
    private static Fragment confirmation(ClosetActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlotPurchaseConfirmationFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static void tap(RecyclerView list, View child) {
        // Centre of the child in the list's own coordinates, since left and top are relative to
        // the parent; a row at left 0, width 400 gives x 200.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point 50 ms apart reads as a tap, not a drag or long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void upgradeChargesTheCardAndAddsTheSlotThenShowsThankYou() throws Exception {
        buyer.signIn(Buyer.BUYER);
        // Index 2 is the last row; 12 × 18.00 less 30 % is 151.2, the shown price.
        ClosetActivity activity = choosePlanAndConfirm(2, "12 MONTHS", "$151.2"); // the last plan

        Buyer.waitFor("the thank-you view", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecommendationFragment) {
                    return true;
                }
            }
            return false;
        });
        synchronized (buyer.backend.state()) {
            // BUYER has 3 slots before any order, as WalletPayTest asserts, so this plan leaves 2
            // more.
            assertEquals(5, buyer.user.slots);
            State.Order order = buyer.user.orders.get(0);
            assertEquals("slot", order.orderType);
            // 160.65 is 151.2 × 1.0625.
            assertEquals(160.65, order.charged, 0.001); // 12 months at 18.00 less 30 %, plus tax
            assertEquals("card ****4242", order.paidWith);
        }
    }

    @Test
    public void declinedCardShowsTheFailureDialogAndAddsNoSlot() throws Exception {
        buyer.signIn(Buyer.DECLINED);
        // Plan 0 is the first row, shown as three months at $27.
        choosePlanAndConfirm(0, "3 MONTHS", "$27");

        // Waits for a dialog that contains the custom text view, then reads its text.
        Dialog dialog = Buyer.waitForDialog("the failure dialog", R.id.customDialogText);
        assertEquals("Some Error occurred. Please try again later...",
                Buyer.text(dialog, R.id.customDialogText));
        // Nothing may change on a decline: still 3 slots and no order recorded.
        synchronized (buyer.backend.state()) {
            assertEquals(3, buyer.user.slots);
            assertTrue(buyer.user.orders.isEmpty());
        }
    }
}

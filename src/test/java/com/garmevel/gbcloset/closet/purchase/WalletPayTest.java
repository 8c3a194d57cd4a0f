package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.SlotPurchaseConfirmationFragment;
import com.garmevel.gbcloset.closet.ui.SlotPurchaseFragment;
import com.garmevel.gbcloset.closet.ui.TTBFragment;
import com.google.android.gms.wallet.PaymentsClient;
import com.nordatix.walletplugin.GPayImplementActivity;
import com.nordatix.walletplugin.StripeImplementationActivity;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.State;

/**
 * Paying with Google Pay through the wallet plug-in (ComponentManager's wallet components), for a
 * member whose card on file is a Google Pay one: the buy-at-home screen uses the default wallet
 * (Google Pay), the slot upgrade the Stripe wallet (Google Pay made into a Stripe payment method).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    /**
     * SKU of the at-home dress, used both to build the screen's arguments and to check which
     * closet section it ends in.
     */
    private static final String DRESS = "DRS-1001-M";
    @Rule
    public final Buyer buyer = new Buyer();

    @After
    public void tearDown() {
        PaymentsClient.setStandInOutcome(false, null);
        Stripe.setStandInPaymentMethodId(null);
    }

    /**
     * Changes the seeded card's source under the state lock; each test calls it before opening the
     * closet.
     */
    private void cardOnFileIsGooglePay() {
        synchronized (buyer.backend.state()) {
            buyer.user.card.source = "android_pay";
        }
    }

    /** Taps the wallet's pay button inside the container; returns the wallet activity it starts, run. */
    private static <T extends Activity> T pay(ClosetActivity host, ViewGroup container, Class<T> walletActivity) throws Exception {
        // Tapping the wallet's pay layout first fetches a client key, then starts the wallet
        // activity, hence the wait below.
        container.findViewById(R.id.paymentLayout).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        Buyer.waitFor("the wallet activity after the client key fetch", () -> {
            // Each call consumes one started intent, so intents for other classes are dropped
            // while polling.
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && walletActivity.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        });
        // Robolectric does not launch started activities itself; building one from the captured
        // intent runs it with the extras the host sent.
        return Robolectric.buildActivity(walletActivity, started.get()).setup().get();
    }

    @Test
    public void buyAtHomeWithGooglePayPlacesTheOrderWithItsToken() throws Exception {
        buyer.signIn(Buyer.BUYER);
        cardOnFileIsGooglePay();
        // True offers Google Pay, and the token is what the sheet returns; the order's payment is
        // expected to carry this token.
        PaymentsClient.setStandInOutcome(true, "tok_gpay_1001");
        ClosetActivity activity = Buyer.openCloset();
        TTBFragment ttb = new TTBFragment();
        Bundle args = new Bundle();
        args.putSerializable("product_state", buyer.garment(DRESS, "atHome", ClosetProductState.class));
        args.putString("product_handle", "wrap-dress");
        ttb.setArguments(args);
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(), ttb, "TTBFragment");
        // Waits for the wallet container to be visible and for the pay layout to have been
        // inflated inside it.
        Buyer.waitFor("the Google Pay button", () -> ttb.getView() != null
                && ttb.getView().findViewById(R.id.fragmentContainer).getVisibility() == View.VISIBLE
                && ttb.getView().findViewById(R.id.paymentLayout) != null);

        // Runs the Google Pay activity for the tap inside the fragment's wallet container.
        GPayImplementActivity wallet = pay(activity, ttb.requireView().findViewById(R.id.fragmentContainer), GPayImplementActivity.class);
        Buyer.waitFor("the order and the cross-sell screen", () ->
                activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment") != null);
        // The wallet activity finishes itself once it has handed back the payment.
        assertTrue(wallet.isFinishing());
        // After the purchase the dress is listed under history instead of at home.
        assertEquals("history", buyer.section(DRESS));
        synchronized (buyer.backend.state()) {
            State.Order order = buyer.user.orders.get(0);
            assertEquals("ttb", order.orderType);
            assertEquals(52.06, order.charged, 0.001);
            assertEquals("wallet tok_gpay_1001", order.paidWith);
        }
    }

    /**
     * Same scan as in SlotUpgradeTest: null until a confirmation fragment has a view.
     */
    private static Fragment slotConfirmation(ClosetActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlotPurchaseConfirmationFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Two payments on one confirmation screen: a cancelled one that must leave the backend
     * untouched, then a paid one.
     */
    @Test
    public void slotUpgradeWithGooglePayThroughStripeCancelledPlacesNothingThenPaidAddsTheSlot() throws Exception {
        buyer.signIn(Buyer.BUYER);
        cardOnFileIsGooglePay();
        PaymentsClient.setStandInOutcome(true, null); // Google Pay is offered; the sheet is cancelled
        ClosetActivity activity = Buyer.openCloset();
        SlotPurchaseFragment plans = new SlotPurchaseFragment();
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(), plans, "SlotPurchaseFragment");
        Buyer.waitFor("the slot plans", () -> plans.getView() != null
                && ((RecyclerView) plans.getView().findViewById(R.id.rv_slot_upgrade_choices)).getChildCount() == 3);
        RecyclerView list = plans.requireView().findViewById(R.id.rv_slot_upgrade_choices);
        // Touches the centre of the first plan row, as SlotUpgradeTest's tap does.
        View first = list.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // With a Google Pay card on file, the confirmation shows the Google Pay container and its
        // pay layout.
        Buyer.waitFor("the confirmation with the Google Pay button", () -> slotConfirmation(activity) != null
                && slotConfirmation(activity).requireView().findViewById(R.id.gpay_ui).getVisibility() == View.VISIBLE
                && slotConfirmation(activity).requireView().findViewById(R.id.paymentLayout) != null);
        // Ticks the terms on the confirmation before either payment attempt.
        View view = slotConfirmation(activity).requireView();
        ((CheckBox) view.findViewById(R.id.slot_screen_checkbox_tos)).setChecked(true);

        // The slot upgrade goes through the Stripe wallet activity instead of the plain Google Pay
        // one.
        StripeImplementationActivity cancelled = pay(activity, view.findViewById(R.id.gpay_ui), StripeImplementationActivity.class);
        Buyer.waitFor("the wallet to close", cancelled::isFinishing);
        // A cancel must record no order and keep the 3 slots.
        synchronized (buyer.backend.state()) {
            assertTrue(buyer.user.orders.isEmpty());
            assertEquals(3, buyer.user.slots);
        }

        // Both settings are needed: the Google Pay token and the Stripe payment method it is
        // turned into.
        PaymentsClient.setStandInOutcome(true, "tok_gpay_2002");
        Stripe.setStandInPaymentMethodId("pm_slot_2002");
        // Pays again from the same confirmation view, which stays up after the cancel.
        pay(activity, view.findViewById(R.id.gpay_ui), StripeImplementationActivity.class);
        // Polls the backend instead of the UI, since the order is what proves the payment went
        // through.
        Buyer.waitFor("the slot order", () -> {
            synchronized (buyer.backend.state()) {
                return !buyer.user.orders.isEmpty();
            }
        });
        synchronized (buyer.backend.state()) {
            assertEquals(4, buyer.user.slots);
            assertEquals("slot", buyer.user.orders.get(0).orderType);
            // The order records the Stripe payment method id, not the Google Pay token.
            assertEquals("wallet pm_slot_2002", buyer.user.orders.get(0).paidWith);
        }
    }
}

package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryConfirmationFragment;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.product.objects.ProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.State;

/** Buying a returned favourite (a garment from the user's history), from the closet's carousel. */
@RunWith(RobolectricTestRunner.class)
public class BuyReturnedFavouriteTest {
    private static final String SWEATER = "SWT-1006-M";
    @Rule
    public final Buyer buyer = new Buyer();
    /**
     * Filled by onPurchased on the posting thread, so a test sees a notice only after the looper
     * has run the code that posts it.
     */
    private final List<EventBusEvents.PFHSuccessNotificationEvent> purchased = new ArrayList<>();

    @Subscribe
    public void onPurchased(EventBusEvents.PFHSuccessNotificationEvent event) {
        purchased.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Registering needs the @Subscribe method above; without one, EventBus rejects the
        // registration.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters so that the next test's instance is the only subscriber.
        EventBus.getDefault().unregister(this);
    }

    /** Opens the confirmation as the at-home carousel's buy button does, waits for it, confirms. */
    private void confirm() throws Exception {
        ClosetActivity activity = Buyer.openCloset();
        // The garment is built in the "history" section, and all five boolean flags are passed as
        // false.
        PurchaseFromHistoryConfirmationFragment fragment = PurchaseFromHistoryConfirmationFragment.newInstance(
                buyer.garment(SWEATER, "history", ReturnedFavoriteGarment.class), false, false, false, false, false);
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(),
                fragment, "PurchaseFromHistoryConfirmationFragment");
        // Waits for both the price layout and the confirm button to be visible before clicking.
        Buyer.waitFor("the prices and the confirm button", () -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.rf_parent_layout).getVisibility() == View.VISIBLE
                && fragment.getView().findViewById(R.id.rf_confirm_button).getVisibility() == View.VISIBLE);
        fragment.requireView().findViewById(R.id.rf_confirm_button).performClick();
        // The check runs right after the click with no looper pumping in between, so the
        // processing dialog must show synchronously.
        assertTrue("no processing dialog", ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmChargesTheCardShowsThankYouAndNotifiesThePurchase() throws Exception {
        buyer.signIn(Buyer.BUYER);
        confirm();

        // Waits until the dialog's message text is non-empty, then compares it exactly.
        Dialog dialog = Buyer.waitForDialog("the thank-you dialog", R.id.tv_alert_message);
        assertEquals(dialog.getContext().getString(R.string.pfh_thankyou_dialog_message),
                Buyer.text(dialog, R.id.tv_alert_message));
        synchronized (buyer.backend.state()) {
            State.Order order = buyer.user.orders.get(0);
            assertEquals("pfh", order.orderType);
            assertEquals(SWEATER, order.sku);
            // 55.00 × 6.25 % = 3.4375, which gives 58.4375. Within the 0.001 delta, only a charge
            // stored as 58.44 passes.
            assertEquals(58.44, order.charged, 0.001); // 55.00 + 6.25 % tax
            assertEquals("card ****4242", order.paidWith);
        }
        // The purchase notice is awaited only after OK is tapped.
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        Buyer.waitFor("the purchase notice", () -> !purchased.isEmpty());
        // The notice carries the bought garment, identified by its sku.
        assertEquals(SWEATER, purchased.get(0).getReturnedFavoriteGarment().getSku());
    }

    @Test
    public void declinedCardShowsTheDeclinedDialog() throws Exception {
        buyer.signIn(Buyer.DECLINED);
        confirm();

        Dialog dialog = Buyer.waitForDialog("the declined dialog", R.id.tv_alert_message);
        // A declined card gives the TTB error title, while the message view is the same one the
        // thank-you dialog uses.
        assertEquals(dialog.getContext().getString(R.string.ttb_thankyou_dialog_error_title),
                Buyer.text(dialog, R.id.tv_alert_title));
        synchronized (buyer.backend.state()) {
            assertTrue(buyer.user.orders.isEmpty());
        }
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        // A condition that is always true idles the main looper just once, letting the screen's
        // close run before the event list is checked.
        Buyer.waitFor("the screen to close", () -> true);
        // A declined purchase posts no purchase notice.
        assertTrue(purchased.isEmpty());
    }

    @Test
    public void fromTheProductPageShowsThePriceAndBuys() throws Exception {
        buyer.signIn(Buyer.BUYER);
        // The extras the at-home carousel passes when a returned favourite's tile is tapped.
        ArrayList<ProductNavigable> list = new ArrayList<>();
        // A one-item list in the "history" section; BUNDLE_PRODUCT_INDEX 0 selects it.
        list.add(new ProductNavigable("Cable sweater", "Fernway", 1006, "4", SWEATER, "history"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(ProductActivity.BUNDLE_PRODUCT_INDEX, 0)
                .putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list)
                .putExtra(ProductActivity.BUNDLE_PRODUCT_TO_NOT_FETCH, true)
                .putExtra(ProductActivity.BUNDLE_PRODUCT_LAUNCHED_FROM, "pfh");
        // setup() takes the activity through create, start and resume before the waits begin.
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        Buyer.waitFor("the returned favourite's price", () -> activity.findViewById(R.id.pfh_price_layout) != null
                && activity.findViewById(R.id.pfh_price_layout).getVisibility() == View.VISIBLE);
        // The product page shows the pre-tax price, $55.00, not the taxed charge.
        assertEquals("$55.00", ((TextView) activity.findViewById(R.id.pfh_final_price)).getText().toString());

        // The add-to-closet button opens the same confirmation fragment, by tag, on the product
        // activity.
        activity.findViewById(R.id.btn_add_to_closet).performClick();
        Buyer.waitFor("the confirmation", () -> {
            PurchaseFromHistoryConfirmationFragment f = (PurchaseFromHistoryConfirmationFragment) activity
                    .getSupportFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationFragment");
            return f != null && f.getView() != null
                    && f.getView().findViewById(R.id.rf_parent_layout).getVisibility() == View.VISIBLE
                    && f.getView().findViewById(R.id.rf_confirm_button).getVisibility() == View.VISIBLE;
        });
        activity.getSupportFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationFragment")
                .requireView().findViewById(R.id.rf_confirm_button).performClick();

        // The thank-you dialog has the same message as a purchase started from the closet.
        Dialog dialog = Buyer.waitForDialog("the thank-you dialog", R.id.tv_alert_message);
        assertEquals(activity.getString(R.string.pfh_thankyou_dialog_message), Buyer.text(dialog, R.id.tv_alert_message));
        synchronized (buyer.backend.state()) {
            // The order is recorded as a "pfh" purchase of the sweater.
            assertEquals("pfh", buyer.user.orders.get(0).orderType);
            assertEquals(SWEATER, buyer.user.orders.get(0).sku);
        }
    }
}

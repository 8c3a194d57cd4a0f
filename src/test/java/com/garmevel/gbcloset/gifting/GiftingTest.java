package com.garmevel.gbcloset.gifting;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonObject;
import com.nordatix.walletplugin.GPayImplementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** A member gives a gift from the menu: plan from the quote, details checked against the backend, purchase with the card on file. */
@RunWith(RobolectricTestRunner.class)
public class GiftingTest {
    /**
     * Started fresh before each test and stopped after it, so gifts recorded in one test do not
     * carry into the next.
     */
    private BackendServer backend;
    private GBLoyaltyActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        TestSession.signIn(TestSession.MEMBER, "rental-pass");
        // Built after signing in, so the screen starts with the member's session.
        activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Put back to the not-ready, no-token outcome, so a later test does not inherit a ready
        // wallet.
        PaymentsClient.setStandInOutcome(false, null);
        TestSession.signOut();
        backend.stop();
    }

    /**
     * Sends a down and an up event 50 ms apart at the centre of a row. For example, a row at left
     * 0 and width 400 is touched at x = 200. The position counts laid-out children, not adapter
     * positions, so the row must be on screen.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns null when no dialog has been shown. Otherwise it reads the latest dialog's custom
     * message view, which may belong to an earlier dialog. That is why the backend checks below
     * poll until the text matches.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.custom_alert_view_message)).getText().toString();
    }

    @Test
    public void memberBuysAGiftForANewcomer() {
        activity.findViewById(R.id.rewards_activity_menu_icon).performClick();
        pumpUntil(() -> activity.findViewById(R.id.give_a_gift) != null);
        activity.findViewById(R.id.give_a_gift).performClick();

        pumpUntil(() -> activity.findViewById(R.id.choose_plan_recycler) != null);
        RecyclerView plans = activity.findViewById(R.id.choose_plan_recycler);
        // The quote is expected to offer exactly two plans; the second one is Premium.
        pumpUntil(() -> plans.getChildCount() == 2);
        assertEquals("Premium", ((TextView) plans.getChildAt(1).findViewById(R.id.gift_plan_type)).getText().toString());
        tap(plans, 1);
        pumpUntil(() -> fragment("DetailsFragment") != null && fragment("DetailsFragment").getView() != null);

        EditText recipient = activity.findViewById(R.id.gifting_email_edit_text);
        ((EditText) activity.findViewById(R.id.gifting_user_name_edit_text)).setText("Ada");
        ((EditText) activity.findViewById(R.id.gifting_sender_name_edit_text)).setText("Mara Lind");
        ((EditText) activity.findViewById(R.id.gifting_sender_email_edit_text)).setText(TestSession.MEMBER);
        View next = activity.findViewById(R.id.gift_btn_confirmation);

        // A malformed address never reaches the backend; a member's is refused by it.
        recipient.setText("ada@");
        // The malformed address gets its dialog at once, without pumping the looper, because no
        // request is made for it.
        next.performClick();
        assertEquals(activity.getString(R.string.invalid_sign_up_email), dialogMessage());
        recipient.setText("returns@closet.example");
        next.performClick();
        pumpUntil(() -> activity.getString(R.string.existing_member_error_message).equals(dialogMessage()));
        // Being refused means the flow stays on the details step.
        assertNull(fragment("ConfirmPlanFragment"));

        recipient.setText("ada@friends.example");
        next.performClick();
        pumpUntil(() -> fragment("ConfirmPlanFragment") != null && fragment("ConfirmPlanFragment").getView() != null);
        View confirm = fragment("ConfirmPlanFragment").getView();
        assertEquals("Taxes (6.25%)", ((TextView) confirm.findViewById(R.id.tv_tax_percentage_value)).getText().toString());
        // The tax follows from the figures: 219.00 × 0.0625 = 13.6875, shown rounded to two places
        // as $13.69.
        assertEquals("$13.69", ((TextView) confirm.findViewById(R.id.tv_total_tax_value)).getText().toString()); // 219.00 at 6.25 %

        confirm.findViewById(R.id.gift_btn_confirmation).performClick();
        pumpUntil(() -> fragment("GiftingThankyouFragment") != null && fragment("GiftingThankyouFragment").getView() != null);
        View thanks = fragment("GiftingThankyouFragment").getView();
        assertEquals("ada@friends.example", ((TextView) thanks.findViewById(R.id.recipient_email)).getText().toString());
        // Exactly one gift is recorded, and "card" marks the payment with the card on file when
        // its source is not the wallet.
        synchronized (backend.state()) {
            assertEquals(1, backend.state().data.features.gifts.size());
            JsonObject gift = backend.state().data.features.gifts.get(0);
            assertEquals("ada@friends.example", gift.getAsJsonObject("giftee").get("email").getAsString());
            assertEquals("Premium", gift.getAsJsonObject("plan").get("giftType").getAsString());
            assertEquals("card", gift.get("paidWith").getAsString());
        }

        // "Another gift" starts over with a fresh quote.
        thanks.findViewById(R.id.another_gift).performClick();
        // A resumed ChoosePlanFragment means the thank-you step was replaced by the first step
        // again.
        pumpUntil(() -> fragment("ChoosePlanFragment") != null && fragment("ChoosePlanFragment").isResumed());
        assertNotNull(activity.findViewById(R.id.choose_plan_recycler));
    }

    /** From the menu's "give a gift", the first plan's details, filled in but for the recipient email. */
    private void openDetails(String recipient) {
        activity.onGiveGiftClick();
        pumpUntil(() -> activity.findViewById(R.id.choose_plan_recycler) != null);
        RecyclerView plans = activity.findViewById(R.id.choose_plan_recycler);
        pumpUntil(() -> plans.getChildCount() == 2);
        tap(plans, 0);
        pumpUntil(() -> fragment("DetailsFragment") != null && fragment("DetailsFragment").getView() != null);
        ((EditText) activity.findViewById(R.id.gifting_user_name_edit_text)).setText(recipient);
        ((EditText) activity.findViewById(R.id.gifting_sender_name_edit_text)).setText("Mara Lind");
        ((EditText) activity.findViewById(R.id.gifting_sender_email_edit_text)).setText(TestSession.MEMBER);
    }

    @Test
    public void detailsWithoutAnEmailOrForAnExistingGifteeAreRefused() {
        // Seeds a gift recorded earlier for the address used below, so the backend treats that
        // address as an existing giftee.
        synchronized (backend.state()) {
            JsonObject giftee = new JsonObject();
            giftee.addProperty("email", "lena@friends.example");
            JsonObject earlier = new JsonObject();
            earlier.add("giftee", giftee);
            backend.state().data.features.gifts.add(earlier);
        }
        openDetails("Lena");
        View next = activity.findViewById(R.id.gift_btn_confirmation);

        // The email field is still empty here, and that is rejected locally with the same
        // invalid-email message.
        next.performClick();
        assertEquals(activity.getString(R.string.invalid_sign_up_email), dialogMessage());
        ((EditText) activity.findViewById(R.id.gifting_email_edit_text)).setText("lena@friends.example");
        next.performClick();
        pumpUntil(() -> activity.getString(R.string.existing_giftee_error_message).equals(dialogMessage()));
        assertNull(fragment("ConfirmPlanFragment"));
    }

    @Test
    public void googlePayOnFileWithoutAReadyWalletAsksToUpdateThePayment() {
        synchronized (backend.state()) {
            // Marks the card on file as Google Pay, which sends the confirmation step to the
            // wallet path.
            backend.state().userByEmail(TestSession.MEMBER).card.source = "android_pay";
        }
        PaymentsClient.setStandInOutcome(false, null);
        openDetails("Ada");
        ((EditText) activity.findViewById(R.id.gifting_email_edit_text)).setText("ada@friends.example");
        activity.findViewById(R.id.gift_btn_confirmation).performClick();
        pumpUntil(() -> fragment("ConfirmPlanFragment") != null && fragment("ConfirmPlanFragment").getView() != null);
        View confirm = fragment("ConfirmPlanFragment").getView();
        // With the wallet not ready, the update-payment row replaces the confirm button.
        pumpUntil(() -> confirm.findViewById(R.id.update_method_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, confirm.findViewById(R.id.gift_btn_confirmation).getVisibility());

        confirm.findViewById(R.id.tv_update_method).performClick();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith(
                "http://127.0.0.1:18080/web/account/billing/update-gift?cluster=app.android&"));
        synchronized (backend.state()) {
            // Nothing is bought on this path.
            assertEquals(0, backend.state().data.features.gifts.size());
        }
    }

    @Test
    public void giftPaidWithGooglePayIsRecordedWithTheWalletToken() {
        synchronized (backend.state()) {
            backend.state().userByEmail(TestSession.MEMBER).card.source = "android_pay";
        }
        // The token passed here is the one expected back in the recorded gift's paidWith value.
        PaymentsClient.setStandInOutcome(true, "tok_gift_3003");
        openDetails("Ada");
        ((EditText) activity.findViewById(R.id.gifting_email_edit_text)).setText("ada@friends.example");
        activity.findViewById(R.id.gift_btn_confirmation).performClick();
        pumpUntil(() -> fragment("ConfirmPlanFragment") != null && fragment("ConfirmPlanFragment").getView() != null);
        View confirm = fragment("ConfirmPlanFragment").getView();
        // With a ready wallet, a container holding the payment button is shown instead of the
        // confirm button.
        pumpUntil(() -> confirm.findViewById(R.id.fragmentContainer).getVisibility() == View.VISIBLE
                && confirm.findViewById(R.id.paymentLayout) != null);
        assertEquals(View.GONE, confirm.findViewById(R.id.gift_btn_confirmation).getVisibility());

        confirm.findViewById(R.id.paymentLayout).performClick();
        // A one-element array lets the lambda hand back the intent it took. Started intents for
        // other activities are taken and discarded until the wallet activity's intent turns up.
        Intent[] wallet = new Intent[1];
        pumpUntil(() -> (wallet[0] = shadowOf(activity).getNextStartedActivity()) != null
                && GPayImplementActivity.class.getName().equals(wallet[0].getComponent().getClassName()));
        // Building the wallet activity with that intent runs it; the gift must then be recorded
        // and the thank-you page shown.
        Robolectric.buildActivity(GPayImplementActivity.class, wallet[0]).setup();
        pumpUntil(() -> fragment("GiftingThankyouFragment") != null && fragment("GiftingThankyouFragment").getView() != null);
        synchronized (backend.state()) {
            assertEquals(1, backend.state().data.features.gifts.size());
            JsonObject gift = backend.state().data.features.gifts.get(0);
            assertEquals("ada@friends.example", gift.getAsJsonObject("giftee").get("email").getAsString());
            assertEquals("wallet tok_gift_3003", gift.get("paidWith").getAsString());
        }
    }
}

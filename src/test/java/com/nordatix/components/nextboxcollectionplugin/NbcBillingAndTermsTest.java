/*
 * Checks three paths from the next-box confirmation screen. The terms link loads the terms
 * endpoint in an in-screen WebView that the cross closes. A paypal card source hides place-order
 * and sends the member to the billing URL through an ACTION_VIEW intent. An android_pay source
 * routes payment through GPayImplementActivity. confirmBox brings each test to the same point by
 * opening the screen and holding three garments, and confirmation finds the confirmation fragment
 * among the current fragment's siblings. The card source is set in backend state before
 * confirmBox; the PaymentsClient outcome is set per test and reset in tearDown.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.google.android.gms.wallet.PaymentsClient;
import com.nordatix.walletplugin.GPayImplementActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCConfirmationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * On the box confirmation: the terms page, the billing page for a card kind the app can't charge,
 * and Google Pay through the wallet plug-in for a Google Pay card on file.
 */
@RunWith(RobolectricTestRunner.class)
public class NbcBillingAndTermsTest {
    private NbcSession session;
    /**
     * Set by confirmBox; confirmation and the tests read it afterwards, so confirmBox has to run
     * first.
     */
    private ClosetNBCActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
    }

    @After
    public void tearDown() {
        // Resets the PaymentsClient outcome to not offered with no token, so a value one test sets
        // cannot carry into the next.
        PaymentsClient.setStandInOutcome(false, null);
        session.stop();
    }

    private View confirmBox() {
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        RecyclerView list = activity.findViewById(R.id.collections_list_recyclerview);
        // Five closet garments are listed once loaded.
        NbcSession.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        TextView count = activity.findViewById(R.id.select_item_count);
        // after[i] is the count label expected once garment i+1 is held; the third label replaces
        // the countdown of garments still to pick.
        String[] after = {"Select 2 more", "Select 1 more", "Review your box"};
        int[] positions = {0, 1, 3}; // the third garment has no unit left
        for (int i = 0; i < 3; i++) {
            // Measures and lays the list out at 1080 by 5000 pixels before each tap, so the row at
            // positions[i], including position 3, has a view holder to click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            list.findViewHolderForAdapterPosition(positions[i]).itemView.findViewById(R.id.product_card_item).performClick();
            String expected = after[i];
            // Waiting on the label keeps each tap from landing before the previous hold is
            // counted; expected is a local copy so the lambda can capture it.
            NbcSession.pumpUntil(() -> expected.contentEquals(count.getText()));
        }
        // confirmation() is re-run on each poll because the fragment appears only after the third
        // hold.
        NbcSession.pumpUntil(() -> confirmation() != null && confirmation().getView() != null);
        return confirmation().getView();
    }

    private NBCConfirmationFragment confirmation() {
        // Searches the fragments of the manager holding the current fragment, returning the first
        // NBCConfirmationFragment, or null while none is attached.
        for (androidx.fragment.app.Fragment f : NbcSession.current(activity).getParentFragmentManager().getFragments()) {
            if (f instanceof NBCConfirmationFragment) return (NBCConfirmationFragment) f;
        }
        return null;
    }

    @Test
    public void termsOpenInAPageOverTheScreenAndClose() {
        View box = confirmBox();
        // The terms row is waited on before the click, since it may still be hidden when the
        // confirmation view first appears.
        NbcSession.pumpUntil(() -> box.findViewById(R.id.terms_layout).getVisibility() == View.VISIBLE);
        box.findViewById(R.id.terms_and_conditions_text).performClick();
        View terms = activity.findViewById(R.id.term_and_condition);
        NbcSession.pumpUntil(() -> terms.getVisibility() == View.VISIBLE && activity.findViewById(R.id.temp_web_) != null);
        WebView page = activity.findViewById(R.id.temp_web_);
        // The loaded URL is the backend's termsofservice.endpoint with ?webView=android appended.
        assertEquals(session.backend.endpoints().getProperty("termsofservice.endpoint") + "?webView=android",
                shadowOf(page).getLastLoadedUrl());
        activity.findViewById(R.id.web_view_cross).performClick();
        // Read right after the click with no polling, so the cross must hide the overlay
        // synchronously.
        assertEquals(View.GONE, terms.getVisibility());
    }

    @Test
    public void aCardKindTheAppCannotChargeSendsTheMemberToTheBillingPage() {
        synchronized (session.backend.state()) {
            session.user.card.source = "paypal";
        }
        View box = confirmBox();
        NbcSession.pumpUntil(() -> box.findViewById(R.id.updateMethod).getVisibility() == View.VISIBLE);
        // With a paypal source, place-order is hidden and updateMethod shown in its place.
        assertEquals(View.GONE, box.findViewById(R.id.place_order_button).getVisibility());
        box.findViewById(R.id.updateMethod).performClick();
        // The billing intent is read from the application's shadow, not the activity's.
        Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, billing.getAction());
        // The expected URL is the account.update.billing endpoint plus cluster=app.android and the
        // user's cookie name and value as a query parameter.
        assertEquals(session.backend.endpoints().getProperty("account.update.billing") + "?cluster=app.android&"
                        + NordatixConfig.userConfig.getCookieName() + "=" + NordatixConfig.userConfig.getCookieValue(),
                billing.getData().toString());
    }

    /** Taps the Google Pay button; runs the wallet activity it starts (after the client key call). */
    private GPayImplementActivity payWithGooglePay(View box) {
        box.findViewById(com.nordatix.walletplugin.R.id.paymentLayout).performClick();
        Intent[] started = {null};
        // Polls because the wallet activity is started only after the client key call returns; the
        // assignment inside the lambda keeps the intent that ended the wait.
        NbcSession.pumpUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(GPayImplementActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not run a started activity by itself, so the test builds
        // GPayImplementActivity from the captured intent.
        return Robolectric.buildActivity(GPayImplementActivity.class, started[0]).setup().get();
    }

    @Test
    public void googlePayCancelledKeepsTheBoxThenPaidPlacesTheOrderWithItsToken() {
        synchronized (session.backend.state()) {
            session.user.card.source = "android_pay";
        }
        PaymentsClient.setStandInOutcome(true, null); // Google Pay is offered; the sheet is cancelled
        View box = confirmBox();
        NbcSession.pumpUntil(() -> box.findViewById(R.id.fragmentContainer).getVisibility() == View.VISIBLE
                && box.findViewById(com.nordatix.walletplugin.R.id.paymentLayout) != null);
        GPayImplementActivity cancelled = payWithGooglePay(box);
        // A cancelled sheet finishes the wallet activity; after that no order exists and the
        // confirmation is still attached.
        NbcSession.pumpUntil(cancelled::isFinishing);
        synchronized (session.backend.state()) {
            assertTrue(session.user.nbc.orders.isEmpty());
        }
        // Comparing with == checks it is the very same view, so the confirmation was not rebuilt.
        assertTrue(confirmation() != null && confirmation().getView() == box);

        // This time the sheet returns the token tok_gpay_nbc_1, which the recorded order must
        // carry.
        PaymentsClient.setStandInOutcome(true, "tok_gpay_nbc_1");
        payWithGooglePay(box);
        // The Success string in the count label marks the order as placed.
        NbcSession.pumpUntil(() -> activity.getString(R.string.Success)
                .contentEquals(((TextView) activity.findViewById(R.id.select_item_count)).getText()));
        synchronized (session.backend.state()) {
            assertEquals(1, session.user.nbc.orders.size());
            assertEquals("tok_gpay_nbc_1", session.user.nbc.orders.get(0).paymentToken);
        }
    }
}

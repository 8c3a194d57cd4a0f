/*
 * Checks the ineligible screens of the next-box flow. Each scenario edits the member or catalogue
 * in the backend state under its lock and opens the next box through openDart. It then waits until
 * NBCErrorFragment shows the expected title and first button. Scenarios run in sequence inside one
 * test, and each clears the previous scenario's change, so only one reason is present at a time.
 * The second test also presses the first button and checks where it leads: back to the closet, to
 * collections, or to the account web page.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCErrorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** Each reason the server gives for no next box shows its own screen and call to action; "skip" leaves it. */
@RunWith(RobolectricTestRunner.class)
public class NbcErrorScreenTest {
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * title and cta are string resource ids. The method waits for the error fragment first, and
     * then for both texts to match on a later pump. It returns the activity so the caller can
     * press a button on that same screen.
     */
    private ClosetNBCActivity openError(int title, int cta) {
        ClosetNBCActivity activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCErrorFragment);
        TextView header = activity.findViewById(R.id.expedite_landing_desc_title_text);
        TextView button = activity.findViewById(R.id.expedite_landing_cta1);
        // contentEquals compares the characters of any CharSequence, so styled text in the views
        // still matches the plain resource string.
        NbcSession.pumpUntil(() -> activity.getString(title).contentEquals(header.getText())
                && activity.getString(cta).contentEquals(button.getText()));
        return activity;
    }

    @Test
    public void eachIneligibleReasonShowsItsScreenAndCallToAction() throws Exception {
        // Garments at home that are due back.
        session.signIn(NbcSession.RETURNS);
        openError(R.string.next_box_collection_expedite_ineligible_not_returned_error_header_text,
                R.string.next_box_collection_expedited_ineligible_not_returned_error_cta1_text);

        // Switches to the eligible member, so that the in-transit item added next is the only
        // reason for the waiting-for-return screen.
        session.signIn(NbcSession.MEMBER);
        synchronized (session.backend.state()) {
            State.ClosetItem sent = new State.ClosetItem();
            sent.id = 991;
            sent.sku = "SWT-1006-M";
            sent.section = "atHome";
            sent.returnState = "inTransit";
            sent.returnNotified = "2026-12-14T10:00:00.000Z";
            session.user.closet.add(sent);
        }
        openError(R.string.next_box_collection_expedite_ineligible_waiting_return_error_header_text,
                R.string.next_box_collection_expedited_ineligible_waiting_return_error_cta1_text);

        synchronized (session.backend.state()) {
            // Removes the in-transit item by its id, so the pending box that follows is the only
            // reason left.
            session.user.closet.removeIf(item -> item.id == 991);
            session.user.nbc.pendingBox = true;
        }
        openError(R.string.next_box_collection_expedite_ineligible_processing_nbc_error_header_text,
                R.string.next_box_collection_expedited_ineligible_processing_nbc_error_cta1_text);

        synchronized (session.backend.state()) {
            session.user.nbc.pendingBox = false;
            // Clears the pending box before failing the payment, so the payment screen is not
            // masked by the processing screen.
            session.user.paymentValid = false;
        }
        openError(R.string.next_box_collection_expedite_ineligible_payment_error_header_text,
                R.string.next_box_collection_expedited_ineligible_payment_error_cta1_text);

        // Nothing in the closet can be shipped: browse collections, or skip.
        synchronized (session.backend.state()) {
            session.user.paymentValid = true;
            for (State.Product p : session.backend.state().data.products) {
                // Zeroes only closet products; beyond-closet ones keep stock. This gives the
                // no-collections dialog with its browse action, not a plain ineligible screen.
                if (!p.beyondCloset) p.inventory = 0;
            }
        }
        ClosetNBCActivity skipped = openError(R.string.expedite_no_collections_available_dialog_title,
                R.string.expedite_no_collections_available_dialog_cta1);
        // Kept so the wait below can tell that pressing skip replaced the screen; the test does
        // not check which screen follows.
        androidx.fragment.app.Fragment screen = NbcSession.current(skipped);
        skipped.findViewById(R.id.expedite_landing_cta2).performClick();
        NbcSession.pumpUntil(() -> NbcSession.current(skipped) != screen);
    }

    @Test
    public void eachCallToActionLandsOnTheScreenItNames() throws Exception {
        // Garments due back: "Go to closet" closes the next box back to the closet's at-home tab.
        session.signIn(NbcSession.RETURNS);
        ClosetNBCActivity athome = openError(R.string.next_box_collection_expedite_ineligible_not_returned_error_header_text,
                R.string.next_box_collection_expedited_ineligible_not_returned_error_cta1_text);
        athome.findViewById(R.id.expedite_landing_cta1).performClick();
        NbcSession.pumpUntil(athome::isFinishing);
        // The at-home tab is checked through the argument on the launcher's back-stack entry,
        // which the current fragment's parent NavHostFragment holds.
        assertEquals("athome", ((NavHostFragment) NbcSession.current(athome).getParentFragment()).getNavController()
                .getBackStackEntry(R.id.nbcLauncherFragment).getArguments().getString("closetSectionName"));

        // Below the closet minimum: "Add styles" opens collections.
        session.signIn(NbcSession.MEMBER);
        int closetMin;
        synchronized (session.backend.state()) {
            // Saved so the payment scenario below can restore it; otherwise the closet-minimum
            // screen would still show there.
            closetMin = session.backend.state().data.nbc.closetMinCount;
            session.backend.state().data.nbc.closetMinCount = 8; // the member keeps 5
        }
        ClosetNBCActivity collections = openError(R.string.next_box_collection_expedite_ineligible_bcm_error_header_text,
                R.string.next_box_collection_expedited_ineligible_bcm_error_cta1_text);
        collections.findViewById(R.id.expedite_landing_cta1).performClick();
        NbcSession.pumpUntil(collections::isFinishing);
        // The shadow records activities started from this one, so the intent that opened
        // collections can be inspected after the activity finished.
        Intent next = shadowOf(collections).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("launch_new_arrivals_collection", false));

        // A failed payment: "Update payment method" opens the account page.
        synchronized (session.backend.state()) {
            session.backend.state().data.nbc.closetMinCount = closetMin;
            session.user.paymentValid = false;
        }
        ClosetNBCActivity account = openError(R.string.next_box_collection_expedite_ineligible_payment_error_header_text,
                R.string.next_box_collection_expedited_ineligible_payment_error_cta1_text);
        account.findViewById(R.id.expedite_landing_cta1).performClick();
        NbcSession.pumpUntil(() -> NbcSession.current(account) instanceof StaticWebViewFragment);
        // The web fragment is expected to carry GBActivity.FROM_ACCOUNTS as its ClickFrom
        // argument.
        assertEquals(GBActivity.FROM_ACCOUNTS, NbcSession.current(account).getArguments().getInt("ClickFrom"));
    }
}

/*
 * Runs a paused member's reactivation from the banner without Remote Config changes. setUp marks
 * the member paused with a next payment date before signing in, and tearDown signs out and stops
 * the backend. The test starts the splash screen, waits for the reactivation status request in the
 * backend journal, and gives its response half a second on the looper. It then opens the loyalty
 * screen, taps activate, confirms in the dialog, and expects the success dialog and a SUBSCRIBER
 * status on the server.
 */
package com.garmevel.gbcloset.one;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** A paused member: the start fetches her status, screens show the banner, and "activate" resumes the membership. */
@RunWith(RobolectricTestRunner.class)
public class ReactivationTest {
    private BackendServer backend;
    private State.User member;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the record is changed, because the member's record comes from
        // its state.
        backend = AppHarness.startBackend();
        // The record is edited under the state's lock, which the backend's request threads also
        // use.
        synchronized (backend.state()) {
            member = backend.state().userByEmail(TestSession.MEMBER);
            member.status = "PAUSED";
            member.features.nextPaymentDate = "2027-01-05T00:00:00.000Z";
        }
        // Signs in only after the record is marked paused.
        TestSession.signIn(TestSession.MEMBER, "rental-pass");
    }

    @After
    public void tearDown() {
        TestSession.signOut();
        backend.stop();
    }

    /**
     * Returns an empty string instead of throwing when no dialog has been shown yet, so it can be
     * polled inside pumpUntil.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pausedMemberResumesFromTheBanner() {
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // Journal lines start with the method and path, so a prefix match finds the request.
        String statusCall = "GET /api/users/" + member.uuid + "/reactivation/status";
        pumpUntil(() -> {
            synchronized (backend.state()) {
                return backend.state().journal.stream().anyMatch(line -> line.startsWith(statusCall));
            }
        });
        // The status response is handled on the main looper after the request is logged. Without
        // this pause the banner could be checked too early.
        shadowIdle();

        GBLoyaltyActivity screen = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        // The banner is visible because the status fetched at start shows the member as paused.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reactivation_view_layout).getVisibility());
        screen.findViewById(R.id.unpause_activate_now_button).performClick();
        // Without the one-click switch, the tap first asks for confirmation.
        assertEquals(screen.getString(R.string.confirmation_dialog_title_text), dialogTitle());
        // btn_action1 confirms and sends the resume.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();

        String done = screen.getString(R.string.your_subscription_is_now_active_text);
        pumpUntil(() -> done.equals(dialogTitle()));
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
        // The success message carries the nextPaymentDate from setUp, formatted as month and day.
        assertTrue(message, message.contains("Jan 05"));
        synchronized (backend.state()) {
            // The server record has changed from PAUSED to SUBSCRIBER.
            assertEquals("SUBSCRIBER", member.status);
        }
    }

    /**
     * The condition turns true only after 500 ms, so this just keeps pumping the looper that long,
     * well inside pumpUntil's 20 s limit.
     */
    private static void shadowIdle() {
        long until = System.currentTimeMillis() + 500;
        pumpUntil(() -> System.currentTimeMillis() > until);
    }
}

/*
 * Runs a paused member's reactivation with the Remote Config one-click switch on. setUp publishes
 * the template before the backend starts, marks the member paused with invalid payment, and signs
 * in. tearDown signs out, stops the backend and empties the template, so later tests don't see the
 * switch. The test starts the splash screen and waits for its reactivation status request in the
 * backend journal. It then taps activate on the loyalty screen and expects the failure dialog
 * straight away, one resume request, an unchanged status and the banner still shown.
 */
package com.garmevel.gbcloset.one;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** One-click reactivation switched on in Remote Config: no confirmation; a refused resume shows the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReactivationOneClickTest {
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private BackendServer backend;
    /**
     * The live server record, read again under the state lock after the app's calls.
     */
    private State.User member;

    @Before
    public void setUp() throws Exception {
        // Published before the app's first fetch (the first request after the start).
        FirebaseRemoteConfig.setStandInTemplate(
                Collections.singletonMap("switch_android_enable_reactivation_one_click_flow", "true"));
        // Started after the template is set, so the app's first fetch already sees the switch.
        backend = AppHarness.startBackend();
        // The record is edited under the state's lock, which is the lock the backend's request
        // threads also use.
        synchronized (backend.state()) {
            member = backend.state().userByEmail(TestSession.MEMBER);
            member.status = "PAUSED";
            member.features.nextPaymentDate = "2027-01-05T00:00:00.000Z";
            // Invalid payment is what the test expects to make the resume refuse, leaving the
            // status PAUSED.
            member.paymentValid = false;
        }
        TestSession.signIn(TestSession.MEMBER, "rental-pass");
    }

    @After
    public void tearDown() {
        TestSession.signOut();
        backend.stop();
        FirebaseRemoteConfig.setStandInTemplate(Collections.emptyMap());
    }

    @Test
    public void declinedResumeShowsTheFailureAndKeepsTheBanner() {
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // Journal lines start with the method and path, so a prefix match finds the request
        // whatever follows it.
        String statusCall = "GET /api/users/" + member.uuid + "/reactivation/status";
        pumpUntil(() -> {
            synchronized (backend.state()) {
                return backend.state().journal.stream().anyMatch(line -> line.startsWith(statusCall));
            }
        });
        // Pumps for another half second after the request is seen, so its response is handled on
        // the main looper before the loyalty screen opens.
        long until = System.currentTimeMillis() + 500;
        pumpUntil(() -> System.currentTimeMillis() > until);

        GBLoyaltyActivity screen = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        // With one-click on, this tap goes straight to the resume with no confirmation dialog.
        screen.findViewById(R.id.unpause_activate_now_button).performClick();
        String failed = screen.getString(R.string.reactivation_something_went_wrong_dialog_title);
        // The latest dialog is checked by its title view, since other dialogs may have been shown
        // earlier.
        pumpUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && failed.equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        });
        synchronized (backend.state()) {
            assertEquals("PAUSED", member.status);
            // Exactly one PUT: a single resume attempt, with no second request.
            assertEquals(1, backend.state().journal.stream().filter(line -> line.startsWith("PUT /api/users/" + member.uuid + "/reactivation/status")).count());
        }
        // Closing the failure dialog leaves the reactivation banner visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cross_icon).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reactivation_view_layout).getVisibility());
    }
}

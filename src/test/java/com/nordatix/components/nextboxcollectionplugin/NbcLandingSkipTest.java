/*
 * Exercises the ways off the landing screen's skip path and checks the backend journal. The test
 * holds the backend state's lock while it opens the next box three times, so the landing stays on
 * NBCLandingFragment while the server cannot answer. It waits for the opt-out call only after
 * releasing the lock. The helpers read the journal under the same lock. After the opt-out, the
 * test checks the logged analytics event and that a fresh opening shows the opted-out screen.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCErrorFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCLandingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The landing's skip asks "later" or "skip this box"; skipping opts the member out at the server for this box; cancel leaves. */
@RunWith(RobolectricTestRunner.class)
public class NbcLandingSkipTest {
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Matches by prefix, so any suffix after the path, such as the cluster part, still counts.
     */
    private boolean optedOutCalled() {
        synchronized (session.backend.state()) {
            return session.backend.state().journal.stream().anyMatch(c -> c.startsWith("PUT /api/nbc/" + session.user.uuid + "/optout"));
        }
    }

    /**
     * Presses the landing's second button, waits for the dialog, checks its title and both choice
     * labels, and returns it for the caller to press one.
     */
    private Dialog skip(ClosetNBCActivity activity) {
        activity.findViewById(R.id.expedite_landing_cta2).performClick();
        NbcSession.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Skip your next box?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.btn_action1)).getText().toString());
        assertEquals("Skip this box", ((TextView) dialog.findViewById(R.id.btn_action3)).getText().toString());
        return dialog;
    }

    @Test
    public void cancelAndLaterLeaveAndSkipThisBoxOptsOut() {
        // While the server holds the landing calls, the member stays on the landing screen.
        Dialog skip;
        synchronized (session.backend.state()) {
            ClosetNBCActivity activity = session.openDart().get();
            assertTrue(NbcSession.current(activity) instanceof NBCLandingFragment);
            View cancel = activity.findViewById(R.id.expedite_shipping_cancel);
            // The cancel control has two ids, one per landing layout; the collection variant is
            // used when the first is not visible.
            if (cancel.getVisibility() != View.VISIBLE) cancel = activity.findViewById(R.id.expedite_shipping_collection_cancel);
            cancel.performClick();
            NbcSession.pumpUntil(activity::isFinishing);

            ClosetNBCActivity again = session.openDart().get();
            skip(again).findViewById(R.id.btn_action1).performClick();
            NbcSession.pumpUntil(again::isFinishing);

            skip = skip(session.openDart().get());
            skip.findViewById(R.id.btn_action3).performClick();
        }
        // Waiting after the lock is released lets the backend answer the held calls and record the
        // opt-out.
        NbcSession.pumpUntil(this::optedOutCalled);
        synchronized (session.backend.state()) {
            java.util.List<String> journal = session.backend.state().journal;
            // Exactly one opt-out across three openings: cancel and "Later" must send none.
            assertEquals(journal.toString(), 1, journal.stream().filter(c -> c.contains("/optout")).count());
            // The opt-out must come after the last landing call.
            assertTrue(journal.toString(), journal.lastIndexOf("PUT /api/nbc/" + session.user.uuid + "/landing cluster=app.android")
                    < journal.indexOf("PUT /api/nbc/" + session.user.uuid + "/optout cluster=app.android"));
            assertFalse(session.user.nbc.optIn);
            assertNotNull(session.user.nbc.optOutTime);
        }
        // The plug-in's analytics reach the app's registered business trigger (the analytics stand-in logs them).
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("NBC Opt Out") && log.msg.contains("tap skip this box")));

        // The skip holds for this box's window: reopening the next box shows the opted-out screen.
        ClosetNBCActivity reopened = session.openDart().get();
        // After opting out, the next opening goes to the error screen with the general header.
        NbcSession.pumpUntil(() -> NbcSession.current(reopened) instanceof NBCErrorFragment);
        TextView header = reopened.findViewById(R.id.expedite_landing_desc_title_text);
        NbcSession.pumpUntil(() -> reopened.getString(R.string.next_box_collection_expedite_ineligible_general_error_header_text_choice)
                .contentEquals(header.getText()));
    }
}

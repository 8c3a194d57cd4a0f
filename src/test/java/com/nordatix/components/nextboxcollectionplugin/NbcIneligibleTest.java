/*
 * Raises the closet minimum above what the member keeps, opens the next box, and waits until the
 * error screen shows the closet-minimum header.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCErrorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member below the closet minimum opens /closet/dart and lands on the ineligible screen. */
@RunWith(RobolectricTestRunner.class)
public class NbcIneligibleTest {
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void memberBelowTheClosetMinimumGoesToTheErrorScreen() throws Exception {
        session.signIn(NbcSession.MEMBER);
        // Changed before openDart, so the landing check already sees the raised minimum.
        synchronized (session.backend.state()) {
            session.backend.state().data.nbc.closetMinCount = 8; // the member keeps 5
        }
        ClosetNBCActivity activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCErrorFragment);
        TextView title = activity.findViewById(R.id.expedite_landing_desc_title_text);
        String expected = activity.getString(R.string.next_box_collection_expedite_ineligible_bcm_error_header_text);
        NbcSession.pumpUntil(() -> expected.contentEquals(title.getText()));
    }
}

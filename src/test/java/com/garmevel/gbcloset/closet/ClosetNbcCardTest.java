/*
 * Signs in a seeded user whose data shows the next-box entry card, then opens the at-home tab and
 * waits for the card's action button. It taps the button and checks that the launched host
 * activity records the at-home screen as its source.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;

import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The next-box entry card on the at-home tab, shown to a member the plug-in finds eligible, opens the plug-in's host. */
@RunWith(RobolectricTestRunner.class)
public class ClosetNbcCardTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn("returner@closet.example");
    }

    private static Intent nbcStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Drains the started-activity queue, skipping other launches, until the ClosetNBCActivity
        // intent turns up; if the queue empties first, the assertion below fails.
        while (next != null && !ClosetNBCActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("next box not opened", next);
        return next;
    }

    @Test
    public void atHomeCardOpensTheNextBox() {
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View home = page(activity, 1);
        pumpUntil("entry card", () -> {
            // The outer list is laid out again on every poll, because the button only exists once
            // its row, filled from the network reply, has been bound.
            listTexts(home, R.id.closet_fragment_recycler_view);
            return home.findViewById(R.id.expedite_entry_point_action_button) != null;
        });
        home.findViewById(R.id.expedite_entry_point_action_button).performClick();
        // The host receives its source screen as a string extra.
        assertEquals("Closet At Home", nbcStarted().getStringExtra("sourceScreenName"));

    }
}

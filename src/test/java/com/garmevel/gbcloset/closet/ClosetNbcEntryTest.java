/*
 * Opens the closet with the /closet/dart action and checks that the next-box host activity is
 * started with the action's path and with the closet as its source.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The /closet/dart link hands over to the next-box plug-in's host. */
@RunWith(RobolectricTestRunner.class)
public class ClosetNbcEntryTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    private static Intent nbcStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips any other queued launches until the host's intent is reached; null means it was
        // never started.
        while (next != null && !ClosetNBCActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("next box not opened", next);
        return next;
    }

    @Test
    public void dartLinkOpensTheNextBox() {
        // openCloset still waits for page 0 to be registered, so the hand-over is checked only
        // after the closet has settled.
        openCloset("/closet/dart", 0);
        Intent dart = nbcStarted();
        // The extra holds the action without its /closet prefix.
        assertEquals("/dart", dart.getStringExtra("deeplinkAction"));
        assertEquals("My Closet", dart.getStringExtra("sourceScreenName"));

    }
}

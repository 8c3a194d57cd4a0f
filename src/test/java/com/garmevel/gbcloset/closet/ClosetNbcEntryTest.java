package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The closet's ways into the next-box plug-in: the /closet/dart link and the at-home entry card. */
@RunWith(RobolectricTestRunner.class)
public class ClosetNbcEntryTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Intent nbcStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !ClosetNBCActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("next box not opened", next);
        return next;
    }

    @Test
    public void dartLinkAndAtHomeCardOpenTheNextBox() {
        ClosetActivity activity = openCloset("/closet/dart", 0);
        Intent dart = nbcStarted();
        assertEquals("/dart", dart.getStringExtra("deeplinkAction"));
        assertEquals("My Closet", dart.getStringExtra("sourceScreenName"));

        activity.<com.garmevel.gbcloset.closet.ui.CustomClosetViewPager>findViewById(R.id.closet_view_pager).setCurrentItem(1);
        settle();
        View home = page(activity, 1);
        pumpUntil("entry card", () -> {
            listTexts(home, R.id.closet_fragment_recycler_view);
            return home.findViewById(R.id.expedite_entry_point_action_button) != null;
        });
        home.findViewById(R.id.expedite_entry_point_action_button).performClick();
        assertEquals("Closet At Home", nbcStarted().getStringExtra("sourceScreenName"));
    }
}

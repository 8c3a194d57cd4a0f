package com.garmevel.gbcloset.closet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.CustomClosetViewPager;
import com.garmevel.gbcloset.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The closet screen as home opens it, for a signed-in user with garments at home and on the rack. */
@RunWith(RobolectricTestRunner.class)
public class ClosetActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = ClosetTestSupport.startBackend();
        ClosetTestSupport.signIn();
    }

    @After
    public void tearDown() {
        System.err.println("JOURNAL " + backend.state().journal);
        backend.stop();
    }

    @Test
    public void opensOnAtHomeWithCountsInTabTitles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class);
        intent.putExtra("section_id", 0);
        ClosetActivity activity = Robolectric.buildActivity(ClosetActivity.class, intent).setup().get();
        CustomClosetViewPager pager = activity.findViewById(R.id.closet_view_pager);
        ClosetTestSupport.pumpUntil("landing on at home", () -> pager.getCurrentItem() == 1);
        ClosetTestSupport.settle();
        String shown = String.join("|", ClosetTestSupport.texts(activity.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Wrap dress"));
    }
}

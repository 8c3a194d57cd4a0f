package com.garmevel.gbcloset.closet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.closet.adapters.ClosetPagerAdapterV1;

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
        String tabs = String.join("|", ClosetTestSupport.texts(activity.findViewById(R.id.closet_pager_title_strip)));
        assertTrue(tabs, tabs.contains("At Home|2"));
        assertTrue(tabs, tabs.contains("On the Rack|3"));
        View atHome = ((ClosetPagerAdapterV1) pager.getAdapter()).getRegisteredFragment(1).getView();
        String shown = String.join("|", ClosetTestSupport.listTexts(atHome, R.id.closet_fragment_recycler_view));
        assertTrue(shown, shown.contains("$103.60") && shown.contains("$68.60"));
    }
}

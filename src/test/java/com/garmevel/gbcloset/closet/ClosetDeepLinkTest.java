package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The closet's /closet/history and /closet/returnedfavorites deep links. */
@RunWith(RobolectricTestRunner.class)
public class ClosetDeepLinkTest {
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

    @Test
    public void historyLinkShowsTheHistory() {
        ClosetActivity activity = openCloset("/closet/history", 1);
        Fragment history = activity.getSupportFragmentManager().findFragmentByTag("ClosetHistoryFragment");
        assertTrue("no history screen", history != null && history.getView() != null);
        pumpUntil("history rows", () -> listTexts(history.requireView(), R.id.history_list_recycler_view).contains("Silk blouse"));
    }

    @Test
    public void returnedFavoritesLinkLandsAtHomeWithTheCarousel() {
        ClosetActivity activity = openCloset("/closet/returnedfavorites", 1);
        View home = page(activity, 1);
        pumpUntil("carousel", () -> {
            listTexts(home, R.id.closet_fragment_recycler_view);
            ViewGroup carousel = home.findViewById(R.id.rv_pfh_list);
            return carousel != null && carousel.getChildCount() == 2;
        });
    }
}

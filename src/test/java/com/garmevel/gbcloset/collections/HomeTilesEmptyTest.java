/*
 * Empties the backend's data before sign-in so the home page has nothing to show. It then checks
 * that the page shows its error text and that the app called the backend's /home route. The data
 * edits and the journal read are both made while holding the state object's lock.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** Home tiles: a reply without tiles shows the "no product" text. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesEmptyTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void nothingToShowShowsTheNoProductText() throws Exception {
        backend = AppHarness.startBackend();
        // The edits are made while holding the state object's monitor, as is the journal read
        // below.
        synchronized (backend.state()) {
            // No banners, nothing in stock to recommend, nothing at home or to buy back.
            backend.state().data.collections.clear();
            for (State.Product p : backend.state().data.products) p.inventory = 0;
            // Keeps only the closet items in the "rack" section.
            backend.state().userByEmail(Browse.EMAIL).closet.removeIf(item -> !"rack".equals(item.section));
        }
        // Sign-in comes after the edits, so the first data the app loads is already emptied.
        Browse.signIn(backend);
        Browse.fetchUserStatus();
        HomeActivityV1 home = HomeTilesTest.openHome();
        assertTrue(Browse.until(() -> HomeTilesTest.homePage(home) != null && HomeTilesTest.homePage(home).getView() != null
                && HomeTilesTest.homePage(home).getView().findViewById(R.id.leonardoErrorText).getVisibility() == View.VISIBLE));
        synchronized (backend.state()) {
            // Entries are matched on "/home " with a trailing space, so a route that only starts
            // with /home does not count.
            assertTrue("asked the stand-in", backend.state().journal.stream().anyMatch(call -> call.contains("/home ")));
        }
    }
}

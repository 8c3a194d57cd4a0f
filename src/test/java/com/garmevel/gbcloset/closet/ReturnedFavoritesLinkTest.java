/*
 * Opens the closet through the /closet/returnedfavorites deep link and expects it to land on page
 * 1. There, the returned-favourites carousel rv_pfh_list must come to hold exactly two tiles.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;

import android.view.View;
import android.view.ViewGroup;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The closet's /closet/returnedfavorites deep link. */
@RunWith(RobolectricTestRunner.class)
public class ReturnedFavoritesLinkTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void returnedFavoritesLinkLandsAtHomeWithTheCarousel() {
        ClosetActivity activity = openCloset("/closet/returnedfavorites", 1);
        View home = page(activity, 1);
        pumpUntil("carousel", () -> {
            // The closet list is read on every poll before the carousel is looked up, as
            // carousel() in ReturnedFavoritesTest also does.
            listTexts(home, R.id.closet_fragment_recycler_view);
            ViewGroup carousel = home.findViewById(R.id.rv_pfh_list);
            return carousel != null && carousel.getChildCount() == 2;
        });
    }
}

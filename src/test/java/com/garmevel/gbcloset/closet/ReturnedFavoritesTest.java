/*
 * Two tests cover the returned-favourites carousel on the at-home page and the full collection
 * screen. carousel() finds the carousel under the home page, tapFirstBuy() opens the buy
 * confirmation from its first tile, and prices() reads the collection grid's prices in their shown
 * order. The first test checks the confirmed sku and the colour and brand sorts of a two-item
 * collection. The second gives the user a card, buys, and expects one fewer tile in a closet
 * opened afterwards.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.State;

/** Returned favourites (well-rated garments of the history not bought since): the at-home carousel and the full collection with sort. */
@RunWith(RobolectricTestRunner.class)
public class ReturnedFavoritesTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * Reads the closet list first, then returns the carousel. The result is null while the
     * carousel is not in the hierarchy.
     */
    private static ViewGroup carousel(View home) {
        listTexts(home, R.id.closet_fragment_recycler_view);
        return home.findViewById(R.id.rv_pfh_list);
    }

    @Test
    public void carouselBuyOpensTheConfirmationAndTheCollectionSortsByColor() {
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View home = page(activity, 1);
        // At least two tiles are awaited before the brand text is checked on the next line.
        pumpUntil("carousel", () -> carousel(home) != null && carousel(home).getChildCount() >= 2);
        // The joined tile texts are the failure message; the tiles must include "FERNWAY".
        assertTrue(String.join("|", texts(carousel(home))), texts(carousel(home)).contains("FERNWAY"));

        Fragment confirmation = tapFirstBuy(activity, home);
        assertTrue("no confirmation", confirmation != null && confirmation.isAdded());
        // the newest returned favourite first
        String sku = null;
        // Searches every argument for a ReturnedFavoriteGarment rather than one known key. If
        // several match, the last one read wins.
        for (String key : confirmation.requireArguments().keySet()) {
            if (confirmation.requireArguments().get(key) instanceof ReturnedFavoriteGarment) {
                sku = ((ReturnedFavoriteGarment) confirmation.requireArguments().get(key)).getSku();
            }
        }
        // The newest returned favourite is SKT-1005-M.
        assertEquals("SKT-1005-M", sku);
        // Pops the confirmation synchronously so the home page can be used again at once.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Reads the closet list again before learnMoreText is looked up on the home page.
        carousel(home);
        home.findViewById(R.id.learnMoreText).performClick();
        settle();
        // The collection fragment is fetched once right after settling, and later lambdas use that
        // same reference.
        Fragment collection = activity.getSupportFragmentManager().findFragmentByTag("PurchaseFromHistoryCollectionFragment");
        pumpUntil("collection", () -> prices(collection.requireView()).size() == 2);
        List<String> before = prices(collection.requireView());
        collection.requireView().findViewById(R.id.clSortedBy).performClick();
        settle();
        // colorCl is found from the activity rather than the collection's view, because the sort
        // choices opened by clSortedBy are looked up there.
        activity.findViewById(R.id.colorCl).performClick();
        settle();
        List<String> after = prices(collection.requireView());
        // With two items, a colour sort that differs must be a swap: before [a, b] gives after [b,
        // a], which the next two lines check.
        assertNotEquals(before, after);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));

        // Both are Fernway's: by brand, the one that went into the history last comes first.
        collection.requireView().findViewById(R.id.clSortedBy).performClick();
        settle();
        activity.findViewById(R.id.brandCl).performClick();
        settle();
        // The brand sort gives back the starting order exactly.
        assertEquals(before, prices(collection.requireView()));
    }

    @Test
    public void aBoughtFavouriteIsNoLongerOfferedInAClosetOpenedAfterwards() {
        synchronized (backend.state()) {
            State.Card card = new State.Card();
            card.cardType = "Visa";
            card.last4Digits = "4242";
            backend.state().userByEmail(EMAIL).card = card;
        }
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View home = page(activity, 1);
        pumpUntil("carousel", () -> carousel(home) != null && carousel(home).getChildCount() == 2);
        Fragment confirmation = tapFirstBuy(activity, home);
        // Waits until the confirm button is visible, not merely present, before clicking it.
        pumpUntil("the confirm button", () -> confirmation.getView() != null
                && confirmation.requireView().findViewById(R.id.rf_confirm_button).getVisibility() == View.VISIBLE);
        confirmation.requireView().findViewById(R.id.rf_confirm_button).performClick();
        pumpUntil("the purchase", () -> {
            synchronized (backend.state()) {
                return !backend.state().userByEmail(EMAIL).orders.isEmpty();
            }
        });

        // Opens a new ClosetActivity so that the carousel is built from fresh data.
        View again = page(openCloset("/closet/athome", 1), 1);
        pumpUntil("carousel", () -> carousel(again) != null && carousel(again).getChildCount() >= 1);
        settle();
        // After the wait for at least one tile and a settle, exactly one must remain, so a tile
        // that appears late still fails the test.
        assertEquals(1, carousel(again).getChildCount());
    }

    /** Touches the first carousel tile's Buy as a finger does, and returns the confirmation it opens. */
    private static Fragment tapFirstBuy(ClosetActivity activity, View home) {
        View buy = carousel(home).getChildAt(0).findViewById(R.id.bt_buy);
        // The same uptime serves as both the down time and the event time of the synthetic touch.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1, 1) is dispatched, with no UP. The test relies on the down touch
        // alone opening the confirmation.
        buy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        // Returns null if no confirmation was added; callers check for that.
        return activity.getSupportFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationFragment");
    }

    /**
     * Reads the price text of each child of the collection grid, in child order. Only rows laid
     * out as children are counted.
     */
    private static List<String> prices(View root) {
        listTexts(root, R.id.pfhGridCollectionRecyclerView);
        ViewGroup grid = root.findViewById(R.id.pfhGridCollectionRecyclerView);
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            prices.add(((TextView) grid.getChildAt(i).findViewById(R.id.pfhPriceAndDiscount)).getText().toString());
        }
        return prices;
    }
}

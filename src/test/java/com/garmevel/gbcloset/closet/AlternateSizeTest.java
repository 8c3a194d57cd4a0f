/*
 * Drives a closet return through the survey with the answer too_small and checks the
 * alternate-size picker that follows, using the helpers and backend from ClosetTestSupport. setUp
 * restocks the wrap dress's L in the backend product data before signing in, so the picker offers
 * three sizes. addSmallToRack picks the enabled S and waits until the backend rack holds its SKU.
 * The second test presses back once the add is confirmed and expects the picker fragment to be
 * gone after 2.5 seconds of idling.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** A return whose survey says "too small" offers the larger sizes of the style; picking one adds it to the rack. */
@RunWith(RobolectricTestRunner.class)
public class AlternateSizeTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        // The wrap dress's L back in stock, so that M, S and L are all on offer.
        synchronized (backend.state()) {
            // Product data is changed under the state's lock, which the backend also holds while
            // serving, and before signIn so the stock is in place before the app asks for
            // anything.
            for (State.Product product : backend.state().data.products) {
                if (product.sku.equals("DRS-1001-L")) {
                    product.inventory = 2;
                }
            }
        }
        signIn();
    }

    @Test
    public void tooSmallOffersOtherSizesAndAddsThePickedOneToTheRack() {
        addSmallToRack();
    }

    @Test
    public void goingBackRightAfterTheAddLeavesTheClosetRunning() {
        ClosetActivity activity = addSmallToRack();
        // Waits for the add button's label to turn into the confirmation text; contentEquals
        // compares it with the CharSequence label without converting that to a String.
        pumpUntil("added", () -> "ADDED TO YOUR CLOSET".contentEquals(((TextView) activity.getSupportFragmentManager()
                .findFragmentByTag("alternateSizeFragment").requireView().findViewById(R.id.btn_add_to_closet)).getText()));
        activity.onBackPressed();
        // Idles 2.5 s so timed UI work after the back press gets to run; by then the picker
        // fragment must be removed.
        idleFor(2500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment"));
    }

    /** Returns the dress as too small and adds its S from the sizes on offer. */
    private ClosetActivity addSmallToRack() {
        ClosetActivity activity = returnThroughSurvey("Wrap dress", "too_small");
        // At least three size views are needed, matching the M, S and L set up in setUp.
        pumpUntil("alternate sizes", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment");
            return f != null && f.getView() != null
                    && ((ViewGroup) f.requireView().findViewById(R.id.gl_sku_sizes)).getChildCount() >= 3;
        });
        ViewGroup sizes = activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment")
                .requireView().findViewById(R.id.gl_sku_sizes);
        View picked = null;
        StringBuilder offered = new StringBuilder();
        // Each size label is appended to offered with '|' after it, so a failed pick shows them
        // all; for labels M, S and L the message reads 'M|S|L|'. When several enabled labels end
        // in S, the last one is picked.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            String text = ((TextView) sizes.getChildAt(i).findViewById(R.id.tv_size1)).getText().toString();
            offered.append(text).append('|');
            if (sizes.getChildAt(i).isEnabled() && text.endsWith("S")) {
                picked = sizes.getChildAt(i);
            }
        }
        assertTrue(offered.toString(), picked != null);
        picked.performClick();
        // The add is judged on the backend: the rack must list DRS-1001-S.
        pumpUntil("added to the rack", () -> serverCloset(backend, "rack").contains("DRS-1001-S"));
        return activity;
    }
}

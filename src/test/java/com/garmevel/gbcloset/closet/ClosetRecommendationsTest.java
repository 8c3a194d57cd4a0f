/*
 * Signs in a seeded user, opens the at-home tab and waits until the recommendations strip has
 * bound two children. It checks which style names appear and that one style already in the closet
 * is left out. It then taps a recommendation and checks the product page intent: the PRODUCT_LIST
 * entry at PRODUCT_INDEX must be the tapped style.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.product.objects.ProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The recommendations strip on the at-home tab: styles not in the closet; a tap opens the product page. */
@RunWith(RobolectricTestRunner.class)
public class ClosetRecommendationsTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn("returns@closet.example");
    }

    private static ViewGroup strip(View home) {
        // Lays out the outer list first, so the strip's row is bound; findViewById returns null
        // until then, which the wait's null check covers.
        listTexts(home, R.id.closet_fragment_recycler_view);
        return home.findViewById(R.id.rv_recommended_garment_list);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stripListsStylesNotInTheClosetAndOpensTheTappedOne() {
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View home = page(activity, 1);
        // strip is called twice per poll, and each call lays the outer list out again.
        pumpUntil("recommendations", () -> strip(home) != null && strip(home).getChildCount() == 2);
        List<String> shown = texts(strip(home));
        assertTrue(shown.toString(), shown.contains("Cable sweater") && shown.contains("Long cardigan"));
        // Wrap dress is on this user's rack, so it must be absent from the strip.
        assertFalse(shown.toString(), shown.contains("Wrap dress"));

        // The second child's first_recommend is expected to be Cable sweater.
        strip(home).getChildAt(1).findViewById(R.id.first_recommend).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        List<ProductNavigable> list = (List<ProductNavigable>) next.getSerializableExtra("PRODUCT_LIST");
        // If PRODUCT_INDEX were missing, the default of -1 would make list.get throw rather than
        // match a wrong title.
        assertEquals("Cable sweater", list.get(next.getIntExtra("PRODUCT_INDEX", -1)).getTitle());
    }
}

/*
 * Signs in the default user and opens the closet on the at-home page through the /closet/athome
 * action. It then taps the history row to add the history fragment. After each sort choice, the
 * garment names are read from the history list in layout order and compared with fixed orders.
 * names reduces the list's texts to the three seeded garment names, so other row texts never
 * affect the comparisons.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Garment history through the /closet/history deep link, and its sorting. */
@RunWith(RobolectricTestRunner.class)
public class ClosetHistoryTest extends ClosetTestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void historyListsReturnedGarmentsAndSortsThem() {
        // The action must put the pager on page 1, or openCloset times out.
        ClosetActivity activity = openCloset("/closet/athome", 1);
        row(page(activity, 1), R.id.closet_fragment_recycler_view, "View your closet history").performClick();
        settle();
        Fragment history = activity.getSupportFragmentManager().findFragmentByTag("ClosetHistoryFragment");
        View root = history.getView();
        // Rows arrive from the network, so the default order is only checked once all three names
        // are bound.
        pumpUntil("history rows", () -> names(root).size() == 3);
        assertEquals(Arrays.asList("Cable sweater", "Pleated skirt", "Silk blouse"), names(root));
        root.findViewById(R.id.sort_layout).performClick();
        settle();
        // The sort options are found through the activity, not root, since they are not under the
        // fragment's view.
        activity.findViewById(R.id.most_recently_layout).performClick();
        settle();
        // For this seed, most-recent reverses the default order.
        assertEquals(Arrays.asList("Silk blouse", "Pleated skirt", "Cable sweater"), names(root));
        // by colour: beige, green, white
        root.findViewById(R.id.sort_layout).performClick();
        settle();
        activity.findViewById(R.id.color_layout).performClick();
        settle();
        assertEquals(Arrays.asList("Cable sweater", "Pleated skirt", "Silk blouse"), names(root));
    }

    private static List<String> names(View root) {
        // Keeps layout order, and a name shown twice is added twice.
        List<String> names = new ArrayList<>();
        for (String text : listTexts(root, R.id.history_list_recycler_view)) {
            if (text.equals("Cable sweater") || text.equals("Pleated skirt") || text.equals("Silk blouse")) {
                names.add(text);
            }
        }
        return names;
    }
}

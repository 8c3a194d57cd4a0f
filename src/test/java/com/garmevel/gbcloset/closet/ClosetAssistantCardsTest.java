/*
 * Drives the closet assistant page (pager page 0) under Robolectric. Each test signs a seeded user
 * in, opens the closet activity and taps views inside the assistant list's rows. Results are read
 * in two ways. Launched activities come from the application shadow's started-activity queue
 * through nextStarted. Added fragments are looked up by tag in the activity's support fragment
 * manager after settle has pumped the main looper. card resolves a view id to the first visible
 * match among the list's laid-out rows. Sheets that were opened are popped off the back stack
 * before the next card is tapped.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.CustomClosetViewPager;
import com.garmevel.gbcloset.closet.ui.TTBFragment;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The closet assistant's cards (below the closet minimum, buy what is at home, returned favourites, next box shipped and prepped): each action opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ClosetAssistantCardsTest extends ClosetTestSupport {
    @Test
    public void cardActionsOpenTheirScreens() {
        signIn();
        // With no deep link action the closet must land on page 0, which these tests treat as the
        // assistant page; openCloset times out otherwise.
        ClosetActivity activity = openCloset(null, 0);
        // The page's root view is kept and queried again after each tap, because card and row lay
        // the list out afresh on every call.
        View assistant = page(activity, 0);

        card(assistant, R.id.raphael_bcm_message).performClick();
        // nextStarted consumes one queued launch and fails if there is none, so each tap that
        // starts an activity must be matched by exactly one call, in order.
        assertEquals(CollectionsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // row picks the first laid-out list child whose texts include the heading. The image and
        // the call-to-action in that same row lead to different places: the product page here, a
        // fragment sheet below.
        row(assistant, R.id.closet_assistant_item_list, "Love it? Keep it").findViewById(R.id.raphael_purchase_item1_image).performClick();
        assertEquals(ProductActivity.class.getName(), nextStarted().getComponent().getClassName());

        row(assistant, R.id.closet_assistant_item_list, "Love it? Keep it").findViewById(R.id.raphael_purchase_item1_cta).performClick();
        // The sheet is added by a fragment transaction that runs on the main looper, so
        // findFragmentByTag would still return null without this pumping.
        settle();
        assertNotNull("no purchase sheet", activity.getSupportFragmentManager().findFragmentByTag("TTBFragment"));
        // getClass is compared by equality, so a subclass of TTBFragment under this tag would
        // fail.
        assertEquals(TTBFragment.class, activity.getSupportFragmentManager().findFragmentByTag("TTBFragment").getClass());
        // Removes the sheet synchronously before the next row is tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The same view id in a different row, found by its own heading, opens a different
        // confirmation fragment; only its presence is checked.
        row(assistant, R.id.closet_assistant_item_list, "Loved it? Buy it").findViewById(R.id.raphael_purchase_item1_cta).performClick();
        settle();
        assertNotNull("no returned-favourite purchase sheet",
                activity.getSupportFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationFragment"));
    }

    @Test
    public void nextBoxShippedAndPreppedCardsOpenTrackingAndRack() {
        // This seeded user's data makes the shipped and prepped cards appear; card throws if
        // either view is missing or hidden.
        signIn("nextbox@closet.example");
        ClosetActivity activity = openCloset(null, 0);
        View assistant = page(activity, 0);

        card(assistant, R.id.raphael_next_box_shipped_link).performClick();
        settle();
        // Tracking opens as a fragment inside the closet rather than as a new activity, hence the
        // fragment lookup and the cast to read its arguments.
        StaticWebViewFragment tracking = (StaticWebViewFragment)
                activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment");
        assertNotNull("no tracking page", tracking);
        // The expected URL is the backend's configured tracking endpoint with the code appended
        // directly, with no separator added.
        assertEquals(backend.endpoints().getProperty("tracking.endpoint") + "NBC901",
                tracking.getArguments().getString("GenericPageUrl"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        assertEquals("2 prioritized on your rack",
                ((TextView) card(assistant, R.id.raphael_next_box_prepped_message_1)).getText().toString());
        card(assistant, R.id.raphael_next_box_prepped_content_message).performClick();
        settle();
        // Tapping the prepped card switches the closet pager to page 2 instead of starting an
        // activity.
        assertEquals(2, ((CustomClosetViewPager) activity.findViewById(R.id.closet_view_pager)).getCurrentItem());
    }

    @Test
    public void nextBoxShippedCardBoundAgainKeepsOneImagePerGarment() {
        signIn("nextbox@closet.example");
        View assistant = page(openCloset(null, 0), 0);
        ((RecyclerView) assistant.findViewById(R.id.closet_assistant_item_list)).getAdapter().notifyDataSetChanged();
        // card lays the list out again after notifyDataSetChanged, so the rows are rebound before
        // the shipped layout is fetched.
        ViewGroup shipped = (ViewGroup) card(assistant, R.id.raphael_next_box_shipped_layout);
        int images = 0;
        // Only direct ImageView children are counted; images nested inside child groups are not.
        for (int i = 0; i < shipped.getChildCount(); i++) {
            images += shipped.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        // Two shipped garments give 2; a higher count would mean the second bind added images next
        // to the first bind's.
        assertEquals("one image per shipped garment", 2, images);
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The view with this id in the assistant's card list (laid out first). */
    private static View card(View assistant, int id) {
        // The returned texts are discarded; the call is made for its side effect of measuring at
        // 1080 by 20000 so every row is bound.
        listTexts(assistant, R.id.closet_assistant_item_list);
        ViewGroup list = assistant.findViewById(R.id.closet_assistant_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // The visibility check skips views that a row layout holds but hides, so the first
            // visible match wins when several rows share the id.
            if (found != null && found.getVisibility() == View.VISIBLE) {
                return found;
            }
        }
        // The resource entry name makes the missing id readable in the failure.
        throw new AssertionError("no card with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }
}

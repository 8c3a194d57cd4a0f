/*
 * Drives ClosetActivity under Robolectric against a local backend to check what follows a
 * buy-at-home purchase. In the first test, the recommendation list appears and its first item
 * opens the product page. In the second, a rating prompt due at start-up appears, is put off, and
 * is found not due on the next start. Each test starts its own backend into the field, and
 * tearDown stops it after every test. Both tests post AddRecommendationFragmentEvent on the
 * default EventBus, then poll with Browse.until or AppHarness.pumpUntil until the screen reacts.
 */
package com.garmevel.gbcloset.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.collections.Browse;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The user's recommendations (recommendation.fetch) shown after buying at home; a tap opens the product page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {
    /**
     * Started inside each test body rather than in a setup method, and stopped by tearDown after
     * each test.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the recommendation list only once it is usable. It returns null while the fragment
     * tagged RecommendationFragment is absent or has no view, or while its list has no adapter or
     * no laid-out child views. The test's polling treats null as not ready, and requiring a child
     * means the later lookup of position 0 has rows to look in.
     */
    private static RecyclerView list(ClosetActivity closet) {
        Fragment f = closet.getSupportFragmentManager().findFragmentByTag("RecommendationFragment");
        RecyclerView list = f == null || f.getView() == null ? null
                : f.getView().findViewById(R.id.recommendation_list_recycler_view);
        return list == null || list.getAdapter() == null || list.getChildCount() == 0 ? null : list;
    }

    @Test
    public void recommendationsAfterBuyingAtHomeOpenTheProductPage() throws Exception {
        // Signs in through the backend, then loads the user status and the closet count. The wait
        // on GBAppConfig.getClosetCount makes sure the count has arrived before ClosetActivity is
        // created.
        backend = AppHarness.startBackend();
        Browse.signIn(backend, "buyer@closet.example");
        Browse.fetchUserStatus();
        GlobalDataFetcher.updateClosetCount();
        assertTrue(Browse.until(() -> GBAppConfig.getClosetCount() != null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class).putExtra("section_id", 0);
        ClosetActivity closet = Robolectric.buildActivity(ClosetActivity.class, intent).setup().get();
        // What the buy-at-home screen posts once the garment is bought.
        EventBus.getDefault().post(new EventBusEvents.AddRecommendationFragmentEvent());
        // assertTrue fails if Browse.until gives up before the list helper returns a list with
        // rows.
        assertTrue("recommendations", Browse.until(() -> list(closet) != null));

        // The best-rated style in stock the buyer never had: the long cardigan.
        View first = list(closet).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Long cardigan", ((TextView) first.findViewById(R.id.product_title_text_view)).getText().toString());
        // The click goes to the row's inner recommendation_item_layout, not the row view itself.
        // The start request it makes is then read from the activity's shadow instead of
        // ProductActivity being launched.
        first.findViewById(R.id.recommendation_item_layout).performClick();
        Intent product = shadowOf(closet).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // For this tap, the launched_from extra must read from_ttb exactly.
        assertEquals("from_ttb", product.getStringExtra("launched_from"));
    }

    @Test
    public void theReviewPromptDueAtTheStartShowsAfterBuyingAtHomeAndLaterPutsItOff() throws Exception {
        backend = AppHarness.startBackend();
        // Unlike the first test, this signs in with the password through AppHarness. It then runs
        // the splash screen so the app fetches the prompt status, and waits until the stored value
        // is the string true.
        AppHarness.signIn("buyer@closet.example", Browse.PASSWORD);
        Preference preference = Preference.getInstance(AppHarness.app());
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        AppHarness.pumpUntil("the prompt's status", () -> "true".equals(preference.getUserAppReviewInfo()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class).putExtra("section_id", 0);
        Robolectric.buildActivity(ClosetActivity.class, intent).setup();
        EventBus.getDefault().post(new EventBusEvents.AddRecommendationFragmentEvent());
        // The prompt counts as shown only once the latest dialog contains the later button, so an
        // unrelated dialog shown first does not end the wait.
        AppHarness.pumpUntil("the review prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.app_rating_later_action) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.app_rating_later_action).performClick();
        // Putting the prompt off is confirmed from the backend's journal, which must hold a POST
        // to a /api/users/ path containing /rating/activity. The space after activity keeps a
        // longer path from matching.
        AppHarness.pumpUntil("the answer", () -> AppHarness.journal(backend).stream().anyMatch(call -> call.startsWith("POST /api/users/") && call.contains("/rating/activity ")));

        // The next start (here without the status this device kept) finds the prompt not due.
        preference.updateUserAppReviewInfo(null);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // Because the stored value was cleared first, a stored false can only have come from this
        // fetch, made after the answer recorded above.
        AppHarness.pumpUntil("the prompt's new status", () -> "false".equals(preference.getUserAppReviewInfo()));
    }
}

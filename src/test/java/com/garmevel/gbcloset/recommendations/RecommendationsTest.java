package com.garmevel.gbcloset.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The user's recommendations (recommendation.fetch) shown after buying at home; a tap opens the product page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RecyclerView list(ClosetActivity closet) {
        Fragment f = closet.getSupportFragmentManager().findFragmentByTag("RecommendationFragment");
        RecyclerView list = f == null || f.getView() == null ? null
                : f.getView().findViewById(R.id.recommendation_list_recycler_view);
        return list == null || list.getAdapter() == null || list.getChildCount() == 0 ? null : list;
    }

    @Test
    public void recommendationsAfterBuyingAtHomeOpenTheProductPage() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend, "buyer@closet.example");
        Browse.fetchUserStatus();
        GlobalDataFetcher.updateClosetCount();
        assertTrue(Browse.until(() -> GBAppConfig.getClosetCount() != null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class).putExtra("section_id", 0);
        ClosetActivity closet = Robolectric.buildActivity(ClosetActivity.class, intent).setup().get();
        // What the buy-at-home screen posts once the garment is bought.
        EventBus.getDefault().post(new EventBusEvents.AddRecommendationFragmentEvent());
        assertTrue("recommendations", Browse.until(() -> list(closet) != null));

        // The best-rated style in stock the buyer never had: the long cardigan.
        View first = list(closet).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Long cardigan", ((TextView) first.findViewById(R.id.product_title_text_view)).getText().toString());
        first.findViewById(R.id.recommendation_item_layout).performClick();
        Intent product = shadowOf(closet).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("from_ttb", product.getStringExtra("launched_from"));
    }
}

/*
 * Opens GBLoyaltyActivity through deep-link paths as the member that TestSession signs in before
 * each test, and checks what each tab loads from the backend. open() places the path in the
 * intent's action and runs the full setup. Data comes from background calls, so each test pumps
 * the main looper with pumpUntil until a progress bar hides or a view is filled. The tests cover
 * the points balance and history paging, which reward amounts are payable, the how-to-earn
 * sections, and the about-rewards page shown over the points tab.
 */
package com.garmevel.gbcloset.loyalty;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.loyalty.ui.ArcProgress;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in member's loyalty hub: points, history, rewards and how to earn, from the backend's record of her activities. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest extends TestSession {
    /**
     * The deep-link path goes in the intent's action, not in the data URI, and the activity reads
     * it from there during setup.
     */
    private GBLoyaltyActivity open(String deepLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBLoyaltyActivity.class);
        intent.setAction(deepLink);
        return Robolectric.buildActivity(GBLoyaltyActivity.class, intent).setup().get();
    }

    @Test
    public void myPointsShowBalanceNextGoalAndHistory() {
        GBLoyaltyActivity activity = open("/loyalty/mypoints");
        ArcProgress arc = activity.findViewById(R.id.arc_progress);
        // 1000 + 100 + 300 + 1000 + 300 points earned; the next reward costs 4500.
        View progress = activity.findViewById(R.id.my_points_progress_bar);
        // The progress bar hides once the points have loaded. Before that, the arc's texts are not
        // final.
        pumpUntil(() -> progress.getVisibility() == View.GONE);
        // The balance is shown with a thousands separator: 2700 becomes "2,700".
        assertEquals("2,700", arc.getmRewardEarned());
        // contains is used because the text around the number is not fixed. The failure message is
        // the full text.
        assertTrue(arc.getmPointsTo(), arc.getmPointsTo().contains("1,800"));

        RecyclerView history = activity.findViewById(R.id.activity_recycle);
        pumpUntil(() -> history.getAdapter() != null);
        // Five activities make up the balance. The list first shows three of them, "view more"
        // shows all five, and a second tap collapses it back to three.
        assertEquals(3, history.getAdapter().getItemCount());
        View more = activity.findViewById(R.id.view_more_item);
        more.performClick();
        assertEquals(5, history.getAdapter().getItemCount());
        more.performClick();
        assertEquals(3, history.getAdapter().getItemCount());
    }

    @Test
    public void rewardsDeepLinkShowsWhichAmountsArePayable() {
        GBLoyaltyActivity activity = open("/loyalty/rewards");
        ImageView five = activity.findViewById(R.id.dollar_five_images);
        ImageView ten = activity.findViewById(R.id.dollar_ten_images);
        View progress = activity.findViewById(R.id.rewards_progress_bar);
        pumpUntil(() -> progress.getVisibility() == View.GONE);
        // Drawables are compared by the resource ID they were created from, read through the
        // Robolectric shadow.
        assertEquals(R.drawable.ic_dollar_five_enabled, shadowOf(five.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_dollar_ten_disabled, shadowOf(ten.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void howToEarnDeepLinkShowsTheRulesSections() {
        GBLoyaltyActivity activity = open("/loyalty/howtoearn/closeting");
        // This layout holds the default sections.
        LinearLayout others = activity.findViewById(R.id.how_to_earn_linear_default_view);
        // "review" has no section of its own, so it gets a default one.
        pumpUntil(() -> others.getChildCount() == 1);
    }

    @Test
    public void aboutRewardsDeepLinkOpensTheProgrammePageOverMyPoints() {
        GBLoyaltyActivity activity = open("/loyalty/mypoints/aboutrewards");
        // Both checks are needed: the fragment is found by its tag before its view exists.
        pumpUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment").getView() != null);
        WebView page = activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment").getView().findViewById(R.id.webView);
        // The web view's last loaded URL shows which page, and which webView query, the fragment
        // asked for.
        assertEquals("http://127.0.0.1:18080/api/pages/about-rewards?webView=android", shadowOf(page).getLastLoadedUrl());
        // The page opens over the my-points tab, so the pager stays on item 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.rewards_view_pager)).getCurrentItem());
    }
}

/*
 * Tests the review section fragment that the review component builds, hosted alone in a bare
 * FragmentActivity and backed by the backend inherited from ProductTestSupport. openSection
 * fetches product 1001's JSON from that backend, optionally overrides the product's style, and
 * passes the product and its review summary to getReviewSectionUI. Tests poll adapter counts and
 * view state with pumpUntil to follow paging and the report flow. They then count reports in the
 * backend's State under its lock. setUp signs the member in first, so the section runs for a
 * signed-in member.
 */
package com.nordatix.components.productreviews;

import static com.garmevel.gbcloset.product.ProductTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.product.ProductTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordatix.components.contracts.ComponentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import platform.nordatix.com.businessentity.product.response.ProductInfo;
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary;
import stubs.backend.State;

/**
 * The reviews plug-in's section, as the product-closet plug-in's product page embeds it through
 * ComponentManager.reviewComponent, for a signed-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewSectionTest extends ProductTestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test needs a signed-in member, because the report link and its user key depend on
        // that sign-in.
        ProductTestSupport.signInMember(backend);
    }

    /**
     * Opens the review section of product 1001 as its host page does, from product.info (the
     * product and its review summary), with the product's style replaced when one is given.
     */
    private Fragment openSection(String style) throws Exception {
        JsonObject page;
        // The JSON is parsed into a tree first, so the style can be changed before Gson builds
        // ProductInfo.
        try (InputStream in = new URL(backend.endpoints().getProperty("app.endpoint.url") + "products/1001").openStream()) {
            page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // With null, the style stays as the backend served it.
        if (style != null) {
            page.getAsJsonObject("product").addProperty("style", style);
        }
        ProductInfo info = new Gson().fromJson(page.get("product"), ProductInfo.class);
        ProductReviewsSummary summary = new Gson().fromJson(page.get("reviews"), ProductReviewsSummary.class);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The expanded callback does nothing here, since the tests check views and backend state
        // instead.
        Fragment section = ComponentManager.INSTANCE.getReviewComponent()
                .getReviewSectionUI(host, info, summary, expanded -> { }, false).getFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null when the
        // fragment is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section).commitNow();
        return section;
    }

    @Test
    public void reviewsArePagedAndAReportedReviewIsMarked() throws Exception {
        Fragment section = openSection(null);

        RecyclerView list = section.getView().findViewById(R.id.product_reviews_list);
        // Five come with the first page; opening the section binds the rows, and binding the last
        // one fetches the sixth.
        pumpUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Opening the section shows the list, and the wait below requires it to be visible before
        // scrolling.
        section.getView().findViewById(R.id.rl_product_reviews).performClick();
        pumpUntil("section open", list::isShown);
        // Position 4 is the last of the first five rows.
        list.scrollToPosition(4);
        pumpUntil("all six reviews", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        // Scrolling back to the top gives row 0 a view holder again.
        list.scrollToPosition(0);
        pumpUntil("first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        TextView report = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_report_as_inappropriate);
        // Shown for another member's review: the user key comes from the sign-in's pluck cookie.
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        // The report link opens a confirmation dialog, which is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_action2).performClick();  // "Yes"
        // Waits until the backend has served a request whose path contains "/report/". Only then
        // is the label expected to change.
        ProductTestSupport.pumpUntilServed(backend, "/report/");
        pumpUntil("report label", () -> section.getString(R.string.reported_review).contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_report_as_inappropriate)).getText()));

        State state = backend.state();
        // All stored reviews are counted, not only row 0's. A total of 1 shows the member reported
        // exactly one review, exactly once.
        synchronized (state) {
            int reported = 0;
            for (State.Review review : state.data.reviews) {
                reported += review.reportedBy.contains(ProductTestSupport.MEMBER_UUID) ? 1 : 0;
            }
            assertEquals(1, reported);
        }
    }

    @Test
    public void aStyleWithoutAColourStillShowsTheReviews() throws Exception {
        // The override replaces product 1001's served style before the section opens. The first
        // page of five must still load.
        Fragment section = openSection("DRS1001");
        RecyclerView list = section.getView().findViewById(R.id.product_reviews_list);
        pumpUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }
}

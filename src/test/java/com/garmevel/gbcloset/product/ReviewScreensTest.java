/*
 * Drives the product page's review screens under Robolectric against the BackendServer from
 * ProductTestSupport, with the member signed in before each test. A test seeds or edits the
 * server's State under its lock, opens product 1001 through openReviews, then clicks views and
 * pumps the main looper until the list or the server journal shows the expected effect.
 * servedSince reads the journal from a mark taken before an action, so only calls made after that
 * action count. row scrolls a position into view before reading it, and position 0 is the header
 * row holding the filter and sort controls.
 */
package com.garmevel.gbcloset.product;

import static com.garmevel.gbcloset.product.ProductTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.product.ui.ProductReviewDetailFragment;
import com.garmevel.gbcloset.product.ui.WriteAReviewFragment;
import com.nordatix.components.productreviews.ReviewPluginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** The product page's review screens: detail, filter and sort, writing a review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest extends ProductTestSupport {

    @Before
    public void setUp() throws Exception {
        ProductTestSupport.signInMember(backend);
    }

    /** Opens the wrap dress's page and its reviews list; returns the list once the first page shows. */
    private RecyclerView openReviews(ProductActivity[] holder) throws InterruptedException {
        // The page gets a one-item product list with BUNDLE_PRODUCT_TO_NOT_FETCH set to true; the
        // title pump below waits until the page shows that item's title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ArrayList<IProductNavigable> list = new ArrayList<>();
        list.add(ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LAUNCHED_FROM, "collection");
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_TO_NOT_FETCH, true);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // The activity goes back to the caller through this one-element array, since the method's
        // return value is the list.
        holder[0] = activity;
        // idle() alone is not enough here, because AsyncTasks talk to the real HTTP server on
        // other threads; pumpUntil retries for up to 300 rounds of 30 ms.
        pumpUntil("product title", () -> {
            TextView title = activity.findViewById(R.id.tv_product_search_title);
            return title != null && "Wrap dress".contentEquals(title.getText());
        });
        activity.findViewById(R.id.rl_product_reviews).performClick();
        pumpUntil("review list", () -> {
            RecyclerView reviews = activity.findViewById(R.id.product_reviews_list);
            // More than one item is required because position 0 is the header, so a count of 2 or
            // more means at least one review row has loaded.
            return reviews != null && reviews.getAdapter() != null && reviews.getAdapter().getItemCount() > 1;
        });
        return activity.findViewById(R.id.product_reviews_list);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the scroll
     * and idle must come first or itemView would throw.
     */
    private static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String reviewTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.review_title)).getText().toString();
    }

    private static boolean servedSince(BackendServer backend, int from, String part) {
        synchronized (backend.state()) {
            java.util.List<String> journal = backend.state().journal;
            for (int i = from; i < journal.size(); i++) {
                if (journal.get(i).contains(part)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void reviewPhotoOpensTheDetailAndFilterAndSortRefetchTheList() throws Exception {
        // Adding photo-6 to review rv-1001-6 gives its row the user_image that the test clicks;
        // the row sits at position 1 because the newest review comes first.
        synchronized (backend.state()) {
            for (State.Review r : backend.state().data.reviews) {
                if (r.reviewKey.equals("rv-1001-6")) {
                    r.imageIds.add("photo-6");
                }
            }
        }
        ProductActivity[] holder = new ProductActivity[1];
        RecyclerView list = openReviews(holder);
        ProductActivity activity = holder[0];

        // Newest first: the review with the member photo; its photo opens the review detail.
        assertEquals("Not for me", reviewTitle(list, 1));
        // Row 1 is already laid out by the reviewTitle call above, so its view holder can be read
        // without calling row().
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProductReviewDetailFragment);
        // The body type shown comes from the seeded review's data on the server.
        assertEquals("Body Type: Apple", ((TextView) activity.findViewById(R.id.body_type_view)).getText().toString());
        // The cross button closes the detail so that the list's header controls can be reached
        // again.
        activity.findViewById(R.id.product_galary_cross_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Filter: four-star reviews only.
        int mark = backend.state().journal.size();
        // The filter control lives in the header row at position 0, not in the activity's own
        // layout.
        row(list, 0).findViewById(R.id.tv_filter_reviews).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rating_layout4).performClick();
        activity.findViewById(R.id.apply_button).performClick();
        // The pump needs both conditions: a fresh /reviews/products/1001 call after the mark, and
        // a count of 3, which is the header plus two four-star reviews. A count alone could still
        // match the list before the refetch.
        pumpUntil("filtered list", () -> servedSince(backend, mark, "/reviews/products/1001")
                && list.getAdapter().getItemCount() == 3);
        assertEquals("Comfortable", reviewTitle(list, 1));

        // Sort: lowest rating first; the stand-in applies it within the filter (equal ratings keep their order).
        int mark2 = backend.state().journal.size();
        row(list, 0).findViewById(R.id.tv_sort_reviews).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort options are in a bottom sheet found by its tag, and their views belong to the
        // sheet's dialog, so they are looked up through getDialog() rather than the activity.
        com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet =
                (com.google.android.material.bottomsheet.BottomSheetDialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("Custom Bottom Sheet");
        sheet.getDialog().findViewById(R.id.low_to_high_layout).performClick();
        // The count stays at 3 because the sort keeps the four-star filter; only the order
        // changes, putting "Lovely colour" first.
        pumpUntil("sorted list", () -> servedSince(backend, mark2, "/reviews/products/1001")
                && list.getAdapter().getItemCount() == 3 && "Lovely colour".equals(reviewTitle(list, 1)));
    }

    @Test
    public void writtenReviewIsPrefilledRefusedWhenIncompleteAndListedOncePublished() throws Exception {
        // The member's earlier review (of another product) holds the attributes the form prefills.
        synchronized (backend.state()) {
            // This review belongs to MEMBER_UUID but to product 1003, so it is not in the wrap
            // dress's list. Its attributes are what the form prefills and what the posted review
            // is checked for.
            State.Review earlier = new State.Review();
            earlier.reviewKey = "rv-1003-member";
            earlier.productId = "1003";
            earlier.uuid = ProductTestSupport.MEMBER_UUID;
            earlier.displayName = "Mara K";
            earlier.rating = 4;
            earlier.title = "Warm";
            earlier.text = "Good jacket.";
            earlier.date = "2026-04-01T10:00:00.000Z";
            earlier.attributes.put("BODY TYPE", "Petite");
            earlier.attributes.put("HEIGHT", "5'3");
            backend.state().data.reviews.add(earlier);
        }
        ProductActivity[] holder = new ProductActivity[1];
        RecyclerView list = openReviews(holder);
        ProductActivity activity = holder[0];

        activity.findViewById(R.id.write_a_review).performClick();
        // The prefill arrives through a server call, so the test waits for the height field rather
        // than reading it at once.
        pumpUntil("prefilled form", () -> {
            EditText height = activity.findViewById(R.id.et_height);
            return height != null && "5'3".contentEquals(height.getText());
        });
        assertEquals("Mara K", ((EditText) activity.findViewById(R.id.et_author_name)).getText().toString());
        assertEquals("Petite", ((Spinner) activity.findViewById(R.id.spinner_body_type)).getSelectedItem().toString());

        // A missing title, text or rating is refused before anything is sent.
        int mark = backend.state().journal.size();
        // Each publish click shows a toast for the first missing field, checked in the order
        // title, body, rating, so filling the fields one at a time steps through all three
        // messages.
        activity.findViewById(R.id.bt_publish).performClick();
        assertEquals(activity.getString(R.string.missing_review_title_error_toast_message), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("Lovely drape");
        activity.findViewById(R.id.bt_publish).performClick();
        assertEquals(activity.getString(R.string.missing_review_body_error_toast_message), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_body)).setText("Wore it to a wedding.");
        activity.findViewById(R.id.bt_publish).performClick();
        assertEquals(activity.getString(R.string.missing_review_rating_error_toast_message), ShadowToast.getTextOfLatestToast());
        // No /post line after the mark shows that the three refusals sent nothing to the server.
        assertFalse(servedSince(backend, mark, "/post"));

        ((RatingBar) activity.findViewById(R.id.write_a_review_rating_bar)).setRating(5);
        activity.findViewById(R.id.bt_publish).performClick();
        // The new review must appear at position 1, right under the header, which is where the
        // newest review goes.
        pumpUntil("new review at the top", () -> list.getAdapter().getItemCount() > 1 && "Lovely drape".equals(reviewTitle(list, 1)));
        synchronized (backend.state()) {
            State.Review posted = null;
            for (State.Review r : backend.state().data.reviews) {
                // The loop keeps the last review whose title is "Lovely drape".
                posted = "Lovely drape".equals(r.title) ? r : posted;
            }
            assertEquals("1001", posted.productId);
            assertEquals(5, posted.rating);
            // The body type reaches the posted review from the prefill alone, because the test
            // never touched the spinner.
            assertEquals("Petite", posted.attributes.get("BODY TYPE"));
        }
    }

    @Test
    public void aReviewPhotoPickedAsGifIsUploadedAndPostedWithTheReview() throws Exception {
        ProductActivity[] holder = new ProductActivity[1];
        RecyclerView list = openReviews(holder);
        ProductActivity activity = holder[0];
        activity.findViewById(R.id.write_a_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle, the click has replaced the fragment container's content with the
        // write-a-review form.
        WriteAReviewFragment form = (WriteAReviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A picked .gif (the gallery stand-in of ReviewPluginTest).
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(ReviewPluginTest.PickedImages.pickGif(activity)));
        // While the upload runs, the progress text shows the uploading string; a change in that
        // text marks the end of the upload.
        TextView progress = activity.findViewById(R.id.imageUploadProgressText);
        String uploading = activity.getString(R.string.uploading_product_review_image);
        pumpUntil("photo upload", () -> !uploading.contentEquals(progress.getText()));
        ((RatingBar) activity.findViewById(R.id.write_a_review_rating_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_title)).setText("Warm enough");
        ((EditText) activity.findViewById(R.id.et_body)).setText("Good for cold mornings.");
        activity.findViewById(R.id.bt_publish).performClick();
        pumpUntil("new review at the top", () -> list.getAdapter().getItemCount() > 1 && "Warm enough".equals(reviewTitle(list, 1)));
        // The stand-in keeps only uploads with a non-empty image, and the review lists only kept ids.
        int photos = -1;
        synchronized (backend.state()) {
            for (State.Review r : backend.state().data.reviews) {
                photos = "Warm enough".equals(r.title) ? r.imageIds.size() : photos;
            }
        }
        // The -1 start value fails the assert if no posted review matched. A count of 1 means the
        // gif upload was kept and its id was sent with the review.
        assertEquals(1, photos);
    }

    @Test
    public void rowOfAReportedReviewReusedForAnotherOffersTheReportAgain() throws Exception {
        // The report mark is set before the list loads, so the first bind of row 1 already sees
        // the member among reportedBy.
        synchronized (backend.state()) {
            for (State.Review r : backend.state().data.reviews) {
                if ("rv-1001-6".equals(r.reviewKey)) {
                    r.reportedBy.add(ProductTestSupport.MEMBER_UUID);
                }
            }
        }
        RecyclerView list = openReviews(new ProductActivity[1]);
        RecyclerView.ViewHolder reported = list.findViewHolderForAdapterPosition(1);
        TextView report = reported.itemView.findViewById(R.id.tv_report_as_inappropriate);
        assertEquals(list.getContext().getString(R.string.reported_review), report.getText().toString());
        // The list reuses the row for the next review, which the member has not reported.
        list.getAdapter().bindViewHolder(reported, 2);
        assertEquals("Got compliments", ((TextView) reported.itemView.findViewById(R.id.review_title)).getText().toString());
        assertEquals(list.getContext().getString(R.string.report_as_inappropriate), report.getText().toString());
    }
}

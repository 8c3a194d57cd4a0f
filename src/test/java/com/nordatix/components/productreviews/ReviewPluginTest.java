/*
 * Drives the reviews plug-in end to end under Robolectric through a signed-in PluginSession backed
 * by a local backend. Each test reaches the product page through the collection list, the
 * quick-view sheet and its details link. From there it opens the write-a-review form, the review
 * list or the detail view. Navigation is awaited by polling page() and destination() with
 * PluginSession.pumpUntil; both return null until the target fragment has a view. Assertions read
 * the backend's State under its monitor and find the posted review by its title through posted().
 * setUp signs in before every test and tearDown stops the session after it.
 */
package com.nordatix.components.productreviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.productclosetplugin.PluginSession;
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC;
import com.nordatix.components.productclosetplugin.ui.ProductFragment;
import com.nordatix.components.productreviews.ui.ProductRatingBar;
import com.nordatix.components.productreviews.ui.ProductReviewDetailFragment;
import com.nordatix.components.productreviews.ui.WriteAReviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import platform.nordatix.com.businessentity.product.response.ProductInfo;
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary;
import stubs.backend.State;

/**
 * The reviews plug-in as the product-closet plug-in's product page embeds it (through
 * ComponentManager.reviewComponent) in the next-box collection: writing a review, a reviewer's
 * image in detail, and the review count summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPluginTest {
    /**
     * Created fresh for each test. It supplies the activity, the backend and the signed-in user
     * that the helpers and assertions read.
     */
    private PluginSession session;

    @Before
    public void setUp() throws Exception {
        // Signing in first gives the backend a member, and the posted review must carry that
        // member's uuid.
        session = new PluginSession().signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no session from one test is still
        // running when the next one starts.
        session.stop();
    }

    /** The cable sweater's product page, from the quick view's details link. */
    private View openProductPage() {
        // Tapping row 0 of the collection list brings up the quick-view sheet, a child fragment of
        // the collection tagged "QCProduct".
        RecyclerView list = session.openBeyondCloset();
        PluginSession.tap(list, 0);
        // A lambda can only capture effectively final locals, so the found sheet is kept in a
        // one-element array that the pumpUntil condition fills in.
        ProductDetailsQC[] sheet = new ProductDetailsQC[1];
        PluginSession.pumpUntil(() -> (sheet[0] = (ProductDetailsQC) session.collection().getChildFragmentManager()
                .findFragmentByTag("QCProduct")) != null && sheet[0].getView() != null);
        // The details link swaps the sheet for the product page. The wait below also requires the
        // reviews text view, so the embedded reviews component has been inflated before callers
        // look up its views.
        sheet[0].requireView().findViewById(com.nordatix.components.productclosetplugIn.R.id.collection_product_details).performClick();
        PluginSession.pumpUntil(() -> page() != null && page().requireView().findViewById(R.id.tv_product_reviews) != null);
        return page().requireView();
    }

    private ProductFragment page() {
        // Returns null while the collection is gone, and also while the "product" fragment is
        // absent or still has no view. This makes it usable as a pumpUntil condition.
        Fragment f = session.collection() == null ? null
                : session.collection().getChildFragmentManager().findFragmentByTag("product");
        return f instanceof ProductFragment && f.getView() != null ? (ProductFragment) f : null;
    }

    private Fragment destination() {
        // The form and the review detail open in the activity's navigation host, not in the
        // collection. That is why destination() asks the host's child manager for its primary
        // navigation fragment.
        NavHostFragment host = (NavHostFragment) session.activity.getSupportFragmentManager()
                .findFragmentById(com.garmevel.gbcloset.R.id.my_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void aReviewWrittenFromTheProductPageIsPostedWithTheDeviceFingerprint() {
        View root = openProductPage();
        // The write-a-review button on the embedded section moves navigation to
        // WriteAReviewFragment. The wait requires its view so that the form's fields exist.
        root.findViewById(R.id.write_a_review).performClick();
        PluginSession.pumpUntil(() -> destination() instanceof WriteAReviewFragment && destination().getView() != null);
        View form = destination().requireView();
        // The form shows the title of the product that was opened, the first item in the
        // collection.
        assertEquals("Cable sweater", ((TextView) form.findViewById(R.id.tv_product_title)).getText().toString());

        ((ProductRatingBar) form.findViewById(R.id.write_a_review_rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_body)).setText("Good for cold mornings.");
        form.findViewById(R.id.radioTrueToSize).performClick();
        // Without a title the form is refused before anything is sent.
        form.findViewById(R.id.bt_publish).performClick();
        // Idles the main looper for one simulated second so any refusal handling can run. The
        // publish button is still enabled afterwards, so the form did not lock itself into
        // sending.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(form.findViewById(R.id.bt_publish).isEnabled());
        ((EditText) form.findViewById(R.id.et_title)).setText("Warm enough");
        form.findViewById(R.id.bt_publish).performClick();

        // Waits until the backend stores a review titled "Warm enough". That title is what
        // posted() matches, and it is set only just before the second click.
        PluginSession.pumpUntil(() -> posted() != null);
        // Backend threads append to the journal, so it is read under the state lock. A count of
        // exactly 1 shows that the refused first click sent no POST.
        synchronized (session.backend.state()) {
            assertEquals(1, session.backend.state().journal.stream().filter(call -> call.startsWith("POST /api/reviews/")).count());
        }
        State.Review review = posted();
        assertEquals(4, review.rating);
        assertEquals("Good for cold mornings.", review.text);
        // The review is tied to the signed-in member's uuid from the session.
        assertEquals(session.user.uuid, review.uuid);
        // The fingerprint SDK's blackbox went with the review.
        assertTrue(review.fingerprint, review.fingerprint.startsWith("0400"));
        // Published: the form closes back to the collection.
        PluginSession.pumpUntil(() -> session.collection() != null);
    }

    /** The gallery's record of a picked image: its file path, and no descriptor, so its size is read from the stream. */
    public static class PickedImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets back a one-row cursor with only the DATA column, which holds a file
            // path. The uri, projection, selection and order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/pick.gif"});
            return cursor;
        }
        @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String filter, Bundle opts) { return null; }
        /**
         * Reports a GIF type for every uri.
         */
        @Override public String getType(Uri uri) { return "image/gif"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /** A picked .gif, which decodes like a jpg or png, readable by {@code activity}; its address. */
        public static Uri pickGif(Activity activity) throws Exception {
            // The authority in this uri must be the one passed to setupContentProvider on the next
            // line, so the resolver routes queries for it to this provider.
            Uri picked = Uri.parse("content://picked.images/1");
            Robolectric.setupContentProvider(PickedImages.class, "picked.images");
            ByteArrayOutputStream gif = new ByteArrayOutputStream();
            // ImageIO encodes a blank 40×30 RGB image as GIF into memory. Nothing is written to
            // disk.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
            // Registers these bytes as the stream that the activity's content resolver opens for
            // the picked uri.
            org.robolectric.Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(gif.toByteArray()));
            // Grants the storage read permission on the application's shadow before the result
            // reaches the form.
            org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            return picked;
        }
    }

    @Test
    public void aReviewPhotoPickedAsGifIsUploadedAndPostedWithTheReview() throws Exception {
        View root = openProductPage();
        root.findViewById(R.id.write_a_review).performClick();
        PluginSession.pumpUntil(() -> destination() instanceof WriteAReviewFragment && destination().getView() != null);
        View form = destination().requireView();
        // Calls onActivityResult directly as if the picker had returned, with request code 1,
        // RESULT_OK and the picked uri as the intent data.
        destination().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(PickedImages.pickGif(session.activity)));
        TextView progress = form.findViewById(R.id.imageUploadProgressText);
        String uploading = form.getContext().getString(R.string.uploading_product_review_image);
        // The progress text shows the uploading string while the upload runs. Waiting until it
        // changes means the upload has ended before the form is filled and published.
        PluginSession.pumpUntil(() -> !uploading.contentEquals(progress.getText()));
        ((ProductRatingBar) form.findViewById(R.id.write_a_review_rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_title)).setText("Warm enough");
        ((EditText) form.findViewById(R.id.et_body)).setText("Good for cold mornings.");
        form.findViewById(R.id.bt_publish).performClick();
        PluginSession.pumpUntil(() -> posted() != null);
        // The stand-in keeps only uploads with a non-empty image, and the review lists only kept ids.
        assertEquals(1, posted().imageIds.size());
    }

    @Test
    public void aReviewPostLostToANetworkErrorCanBeSentAgain() {
        View root = openProductPage();
        root.findViewById(R.id.write_a_review).performClick();
        PluginSession.pumpUntil(() -> destination() instanceof WriteAReviewFragment && destination().getView() != null);
        View form = destination().requireView();
        ((ProductRatingBar) form.findViewById(R.id.write_a_review_rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_title)).setText("Warm enough");
        ((EditText) form.findViewById(R.id.et_body)).setText("Good for cold mornings.");
        // After this the local backend no longer answers, so the publish request fails.
        session.backend.stop();  // the post gets no answer
        form.findViewById(R.id.bt_publish).performClick();
        // Waits for the error toast that the form shows when the post fails. The publish button is
        // then still enabled, so the same form can be sent again.
        PluginSession.pumpUntil(() -> "Something went Wrong !!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.findViewById(R.id.bt_publish).isEnabled());
    }

    @Test
    public void aReviewersImageOpensInDetail() {
        View root = openProductPage();
        // Opens the reviews list of the embedded section. The wait requires it to be shown with
        // both reviews seeded for this product.
        root.findViewById(R.id.rl_product_reviews).performClick();
        RecyclerView reviews = root.findViewById(R.id.product_reviews_list);
        PluginSession.pumpUntil(() -> reviews.isShown() && reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 2);
        // Measuring and laying out at a fixed 1080×5000 makes the RecyclerView create holders for
        // both rows. Without layout, findViewHolderForAdapterPosition would return null.
        reviews.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        reviews.layout(0, 0, 1080, 5000);
        // Newest first: the second seeded review ("A bit itchy"), then the one with a photo.
        View image = reviews.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Clicking the reviewer's image opens ProductReviewDetailFragment. Its header and size
        // line come from the review that has the photo.
        image.performClick();
        PluginSession.pumpUntil(() -> destination() instanceof ProductReviewDetailFragment && destination().getView() != null);
        View detail = destination().requireView();
        assertEquals("Cosy and warm", ((TextView) detail.findViewById(R.id.review_detail_header_text)).getText().toString());
        assertEquals("Size Worn: M", ((TextView) detail.findViewById(R.id.size_view)).getText().toString());
        // The cross button closes the detail view, and navigation returns to the collection.
        detail.findViewById(R.id.product_review_detail_cross_button).performClick();
        PluginSession.pumpUntil(() -> session.collection() != null);
    }

    @Test
    public void theReviewCountSummaryShowsCountAndRating() throws Exception {
        JsonObject page;
        // Fetches product 1006's page JSON straight from the backend over HTTP, the same data a
        // host page would pass in.
        try (InputStream in = new URL(session.backend.endpoints().getProperty("app.endpoint.url") + "products/1006").openStream()) {
            page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The "product" and "reviews" members become the two inputs that the review component
        // takes.
        ProductInfo info = new Gson().fromJson(page.get("product"), ProductInfo.class);
        ProductReviewsSummary summary = new Gson().fromJson(page.get("reviews"), ProductReviewsSummary.class);
        // A bare FragmentActivity, separate from the session's activity, hosts only the count
        // fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment count = ComponentManager.INSTANCE.getReviewComponent()
                .getReviewComponentFragment(host, info, summary, expanded -> { });
        // commitNow attaches the fragment synchronously, so requireView() works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, count).commitNow();
        assertEquals("(2)", ((TextView) count.requireView().findViewById(R.id.tv_reviews_count)).getText().toString());
        // Ratings 4 and 3 average 3.5 hearts.
        assertEquals(3.5f, ((RatingBar) count.requireView().findViewById(R.id.product_rating)).getRating(), 0.01f);
    }

    /**
     * Scans the backend's stored reviews under the state lock for the first one titled "Warm
     * enough". It returns null until such a review exists, which lets pumpUntil poll it.
     */
    private State.Review posted() {
        synchronized (session.backend.state()) {
            for (State.Review r : session.backend.state().data.reviews) {
                if ("Warm enough".equals(r.title)) return r;
            }
        }
        return null;
    }
}

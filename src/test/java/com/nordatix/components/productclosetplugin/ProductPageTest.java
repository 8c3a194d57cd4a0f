/*
 * Opens the product-closet plug-in's full product page in three ways and checks what it shows. It
 * is reached through the quick view's details and reviews links, or built by newPage and committed
 * into the collection's filterFragment container. For recreation tests, openInHost adds it to a
 * plain FragmentActivity. page() finds a page inside the collection and hosted() one in the plain
 * activity, each only once its view exists. Add to box is verified through the reservations stored
 * at the backend, read under the state's lock, and the size chart through rows, which flattens the
 * table into strings.
 */
package com.nordatix.components.productclosetplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.ReserveClosetHandler;
import com.nordatix.components.productclosetplugIn.R;
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC;
import com.nordatix.components.productclosetplugin.ui.ProductFragment;
import com.nordatix.components.productreviews.ui.WriteAReviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.collection.MatchedProductsItem;
import stubs.backend.State;

/**
 * The product-closet plug-in's full product page, opened from its quick view's links as the
 * next-box collection hosts it: the garment, its size chart and reviews sections, add to box.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
    private PluginSession session;
    private ProductDetailsQC sheet;
    /**
     * Set only by openInHost; tests that never call it leave it null.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        session = new PluginSession().signIn();
        sheet = session.openFirstQuickView();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Null until a ProductFragment tagged product exists in the collection and has a view, so
     * waiting on it also waits for the view.
     */
    private ProductFragment page() {
        Fragment f = session.collection().getChildFragmentManager().findFragmentByTag("product");
        return f instanceof ProductFragment && f.getView() != null ? (ProductFragment) f : null;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsLinkOpensThePageWithSizeChartAndReviewsAndAddsToTheBox() {
        // The page counts as ready once it exists and its progress bar is gone; only then are its
        // texts read.
        sheet.requireView().findViewById(R.id.collection_product_details).performClick();
        PluginSession.pumpUntil(() -> page() != null
                && page().requireView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        View root = page().requireView();
        assertEquals("Fernway", text(root, R.id.product_page_brand_name));
        assertEquals("Cable sweater", text(root, R.id.product_page_product_name));
        assertEquals("2 Reviews", text(root, R.id.collection_product_reviews));

        // The size chart section lists the brand's sizes with their measurements.
        TableLayout table = root.findViewById(R.id.size_chart_table);
        // Matches when the row starting with M has the cells 35-36, 28-29 and 38-39 in that order,
        // as rows flattens them.
        PluginSession.pumpUntil(() -> rows(table).contains("M|35-36|28-29|38-39"));
        // The reviews section counts the product's reviews.
        PluginSession.pumpUntil(() -> root.findViewById(com.nordatix.components.productreviews.R.id.tv_product_reviews) != null);
        assertEquals("Reviews (2)", text(root, com.nordatix.components.productreviews.R.id.tv_product_reviews));

        // The advised size carried over from the quick view; add it to the box.
        PluginSession.pumpUntil(() -> "M".equals(text(root, R.id.tv_selected_product)));
        root.findViewById(R.id.tv_add_to_box).performClick();
        // The add must leave a reservation for SWT-1006-M at the backend and then take the page
        // out of the collection.
        PluginSession.pumpUntil(() -> reserved().contains("SWT-1006-M"));
        PluginSession.pumpUntil(() -> page() == null);
    }

    @Test
    public void reviewsLinkOpensThePageWithTheReviewsOpen() {
        sheet.requireView().findViewById(R.id.collection_product_reviews).performClick();
        PluginSession.pumpUntil(() -> page() != null);
        // The reviews link gives the page the product id with a /reviews suffix as its handle, and
        // the page shows its reviews list with two entries.
        assertEquals("1006/reviews", page().requireArguments().getString("product_handle"));
        RecyclerView reviews = page().requireView().findViewById(com.nordatix.components.productreviews.R.id.product_reviews_list);
        PluginSession.pumpUntil(() -> reviews.isShown() && reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 2);
    }

    @Test
    public void writeReviewHandleOpensTheReviewForm() {
        // The host hands the plug-in's page a "<handle>/write-review" handle, as it hands it
        // "<id>/reviews" from the quick view's reviews link.
        NBCCollectionFragment collection = session.collection();
        // The write-review suffix is added to the first garment's own handle; this test uses the
        // key product_handle, while others use ARG_PRODUCT_HANDLE.
        Fragment page = newPage(collection, "product_handle", firstGarment(collection).getHandle() + "/write-review");
        // Committed into the collection's filterFragment container under the tag product, which
        // page() looks up.
        collection.getChildFragmentManager().beginTransaction()
                .replace(com.nordatix.components.nextboxcollectionplugin.R.id.filterFragment, page, "product").commit();
        // Success is WriteAReviewFragment as the activity's nav host destination, found through
        // destination() rather than inside the collection.
        PluginSession.pumpUntil(() -> destination() instanceof WriteAReviewFragment && destination().getView() != null);
        assertEquals("Cable sweater", ((TextView) destination().requireView()
                .findViewById(com.nordatix.components.productreviews.R.id.tv_product_title)).getText().toString());
    }

    @Test
    public void aHandleThatMentionsReviewsOpensTheProductPage() {
        // A plain product handle with "reviews" in it is no "<id>/reviews" deep link.
        synchronized (session.backend.state()) {
            for (State.Product p : session.backend.state().data.products) {
                // Every size of SWT-1006 gets the new handle, so whichever of its skus the page
                // looks up carries it.
                if (p.sku.startsWith("SWT-1006-")) p.handle = "rave-reviews-sweater";
            }
        }
        NBCCollectionFragment collection = session.collection();
        Fragment page = newPage(collection, "ARG_PRODUCT_HANDLE", "rave-reviews-sweater");
        collection.getChildFragmentManager().beginTransaction()
                .replace(com.nordatix.components.nextboxcollectionplugin.R.id.filterFragment, page, "product").commit();
        // Success here is the ordinary product page loading, with the product's name shown.
        PluginSession.pumpUntil(() -> page() != null
                && page().requireView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Cable sweater", text(page().requireView(), R.id.product_page_product_name));
    }

    @Test
    public void thePageComesBackWhenItsActivityIsRecreated() {
        // The page lives in a plain activity, so host can recreate it.
        openInHost();
        host.recreate();
        // The recreated page must load its product again before the tap below.
        PluginSession.pumpUntil(() -> hosted() != null
                && "Cable sweater".equals(text(hosted().requireView(), R.id.product_page_product_name)));
        // The re-created page has no add-to-box handler from the collection; a tap must not crash.
        hosted().requireView().findViewById(R.id.tv_add_to_box).performClick();
        // Running the queued main-looper tasks lets any failure from the tap surface within this
        // test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aSizeSheetOpenOnThePageClosesWhenItsActivityIsRecreated() {
        openInHost();
        // Opens the page's size sheet, a child fragment tagged "tag".
        hosted().requireView().findViewById(R.id.cl_sector_product).performClick();
        PluginSession.pumpUntil(() -> hosted().getChildFragmentManager().findFragmentByTag("tag") != null);
        host.recreate();
        // After recreation the size sheet is gone while the page itself is restored with its
        // product.
        PluginSession.pumpUntil(() -> hosted() != null && hosted().getChildFragmentManager().findFragmentByTag("tag") == null);
        assertEquals("Cable sweater", text(hosted().requireView(), R.id.product_page_product_name));
    }

    /**
     * The page in a plain activity, whose recreation (a rotation) the collection's own host does
     * not survive; waits until it has loaded.
     */
    private void openInHost() {
        NBCCollectionFragment collection = session.collection();
        // The garment's handle goes under ARG_PRODUCT_HANDLE unchanged.
        Fragment page = newPage(collection, "ARG_PRODUCT_HANDLE", firstGarment(collection).getHandle());
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the page at once, so hosted() can find it on the first check of the wait
        // below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "product").commitNow();
        PluginSession.pumpUntil(() -> hosted().requireView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private static MatchedProductsItem firstGarment(NBCCollectionFragment collection) {
        // Throws if the collection's beyond-closet list is null or empty, so it is called only
        // after that list has loaded.
        return collection.nbcCollectionViewModel.getProductListDBC().getValue().get(0);
    }

    /** The plug-in's page for the catalogue's first garment, with {@code handle} under {@code handleKey}. */
    private static Fragment newPage(NBCCollectionFragment collection, String handleKey, String handle) {
        MatchedProductsItem product = firstGarment(collection);
        // The page comes from the component manager with a ReserveClosetHandler built on the
        // collection.
        Fragment page = ComponentManager.INSTANCE.getProductClosetComponent()
                .getProductDetailsFragment(new ReserveClosetHandler(collection));
        Bundle args = new Bundle();
        args.putLong("ARG_PRODUCT_ID", product.getProductId());
        args.putString(handleKey, handle);
        // The garment itself goes in as a serializable argument, next to its id and handle.
        args.putSerializable("product", product);
        page.setArguments(args);
        return page;
    }

    private ProductFragment hosted() {
        Fragment f = host.get().getSupportFragmentManager().findFragmentByTag("product");
        return f instanceof ProductFragment && f.getView() != null ? (ProductFragment) f : null;
    }

    /**
     * The nav host's shown screen, which can be WriteAReviewFragment as well as the collection.
     */
    private Fragment destination() {
        NavHostFragment host = (NavHostFragment) session.activity.getSupportFragmentManager()
                .findFragmentById(com.garmevel.gbcloset.R.id.my_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Each row of the table as "size|bust|waist|hip". */
    private static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Children that are not TableRow add no entry.
            if (!(table.getChildAt(i) instanceof TableRow)) continue;
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            // Only children at positions 0, 2, 4 and so on are read as cells; a row of seven
            // children yields cells 0, 2, 4 and 6, for example M|35-36|28-29|38-39.
            for (int c = 0; c < row.getChildCount(); c += 2) {
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /**
     * Copies the skus of the user's next-box reservations while holding the state's lock, as the
     * sheet tests do.
     */
    private List<String> reserved() {
        List<String> skus = new ArrayList<>();
        synchronized (session.backend.state()) {
            for (State.Reservation r : session.user.nbc.reservations) skus.add(r.sku);
        }
        return skus;
    }
}

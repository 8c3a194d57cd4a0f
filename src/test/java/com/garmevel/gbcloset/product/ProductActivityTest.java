/*
 * Drives ProductActivity under Robolectric as a member or a guest signed in through
 * ProductTestSupport against its backend. Most tests build the activity from intent(), which packs
 * a product list, a start index, a "collection" origin and the BUNDLE_PRODUCT_TO_NOT_FETCH flag.
 * Others open it from a deep-link action through openLink, or with a collection query so that
 * further products are paged in. The tests wait with pumpUntil or awaitTitle for a visible result,
 * then check screen text, started activities, or the backend's closet under its lock. They cover
 * the product header, the size picker and closet, deep links, paging, the guest redirect, the
 * gallery across recreation, and reviews.
 */
package com.garmevel.gbcloset.product;

import static com.garmevel.gbcloset.product.ProductTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.backend.State;

/** The product page as a signed-in member opens it from a collection. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest extends ProductTestSupport {

    /**
     * setup() runs create, start and resume, so the views exist on return.
     */
    private ProductActivity open(int index, IProductNavigable... products) {
        return Robolectric.buildActivity(ProductActivity.class, intent(index, products)).setup().get();
    }

    /**
     * The varargs are copied into an ArrayList for the list extra. The index picks which product
     * is shown first.
     */
    private static Intent intent(int index, IProductNavigable... products) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ArrayList<IProductNavigable> list = new ArrayList<>();
        for (IProductNavigable p : products) {
            list.add(p);
        }
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_INDEX, index);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LAUNCHED_FROM, "collection");
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_TO_NOT_FETCH, true);
        return intent;
    }

    @Test
    public void showsTheProductFromTheServer() throws Exception {
        // Signs in before the activity is built, so its requests carry the member's session.
        ProductTestSupport.signInMember(backend);
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"),
                ProductTestSupport.product(1002, "Silk blouse", "Harbor Lane"));
        // The title fills in asynchronously, and the view may not exist yet, so null is checked
        // first.
        pumpUntil("product title", () -> {
            TextView title = activity.findViewById(R.id.tv_product_search_title);
            return title != null && "Wrap dress".contentEquals(title.getText());
        });
        // The brand is shown upper-cased in the header: Harbor Lane becomes HARBOR LANE.
        assertEquals("HARBOR LANE", ((TextView) activity.findViewById(R.id.product_page_header_text)).getText().toString());
        // Six matches the number of reviews the reviews test later pages through for this product.
        assertEquals("Reviews (6)", ((TextView) activity.findViewById(R.id.tv_product_reviews)).getText().toString());
        // The product's badge, its label on two lines.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_fit_review_badge_layout).getVisibility());
        assertEquals("First Fit", ((TextView) activity.findViewById(R.id.first_fit_review_influencer_badge_label1)).getText().toString());
        assertEquals("Fave", ((TextView) activity.findViewById(R.id.first_fit_review_influencer_badge_label2)).getText().toString());
    }

    /**
     * Scans the picker grid for the cell whose tv_size1 label matches. A missing size fails with a
     * clear AssertionError.
     */
    private static View sizeCell(PopupWindow popup, String size) {
        ViewGroup grid = popup.getContentView().findViewById(R.id.gl_sku_sizes);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.tv_size1);
            if (size.contentEquals(label.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no size " + size + " in the size picker");
    }

    @Test
    public void sizeInTheClosetIsShownAndANewSizeIsAdded() throws Exception {
        ProductTestSupport.signInMember(backend);
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        // Waits until the backend has served the closet request, so the picker knows which sizes
        // are already in the closet before it opens.
        ProductTestSupport.pumpUntilServed(backend, "/closet/items");
        activity.findViewById(R.id.tv_size_available).performClick();
        // The picker is a PopupWindow, found through the application shadow's latest popup.
        pumpUntil("size picker", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button update = popup.getContentView().findViewById(R.id.btn_update_size);

        // M is already on the member's rack (closet.incloset), S is not.
        sizeCell(popup, "M").performClick();
        // Picking a size already on the rack turns the update button's text to "in the closet".
        assertEquals(activity.getString(R.string.in_the_closet), update.getText().toString());
        sizeCell(popup, "S").performClick();
        // S is not in the closet, so this update adds it.
        update.performClick();

        Button addToCloset = activity.findViewById(R.id.btn_add_to_closet);
        // The screen's add button switches to the in-closet text once the add has gone through.
        pumpUntil("button shows in the closet", () -> activity.getString(R.string.in_the_closet).contentEquals(addToCloset.getText()));
        State state = backend.state();
        synchronized (state) {
            boolean onRack = false;
            for (State.ClosetItem item : state.userByUuid(ProductTestSupport.MEMBER_UUID).closet) {
                // OR over every item, so the match is found wherever the item sits in the closet
                // list.
                onRack |= item.sku.equals("DRS-1001-S") && "rack".equals(item.section);
            }
            assertTrue("the server's closet holds the new size", onRack);
        }
    }

    /**
     * The link goes in the intent's action, which the activity parses as a deep link.
     */
    private ProductActivity openLink(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.setAction(link);
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    /**
     * Throws InterruptedException only to match the signature of ProductTestSupport.pumpUntil,
     * which this calls.
     */
    private static void awaitTitle(ProductActivity activity, String text) throws InterruptedException {
        pumpUntil("title " + text, () -> {
            TextView title = activity.findViewById(R.id.tv_product_search_title);
            return title != null && text.contentEquals(title.getText());
        });
    }

    @Test
    public void deepLinkOpensTheProductByIdOrByHandle() throws Exception {
        ProductTestSupport.signInMember(backend);
        // A numeric path segment is looked up as a product ID.
        awaitTitle(openLink("http://127.0.0.1/products/1003"), "Denim jacket");
        // A text segment is looked up as a handle, here followed by a collection path.
        ProductActivity byHandle = openLink("http://127.0.0.1/products/wrap-dress/collections/new-arrivals");
        awaitTitle(byHandle, "Wrap dress");
        assertEquals("HARBOR LANE", ((TextView) byHandle.findViewById(R.id.product_page_header_text)).getText().toString());
    }

    @Test
    public void deepLinkToAnUnknownProductShowsTheToast() throws Exception {
        ProductTestSupport.signInMember(backend);
        // A handle the backend doesn't know ends in a toast instead of a product page.
        openLink("http://127.0.0.1/products/no-such-dress");
        pumpUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to load the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextGoesToTheNextProduct() throws Exception {
        ProductTestSupport.signInMember(backend);
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"),
                ProductTestSupport.product(1003, "Denim jacket", "North Row"));
        awaitTitle(activity, "Wrap dress");
        // The layout shows either the arrow pair or a next button, and the test taps whichever is
        // visible.
        boolean arrows = activity.findViewById(R.id.ll_next_prev).getVisibility() == View.VISIBLE;
        activity.findViewById(arrows ? R.id.iv_right_arrow1 : R.id.tv_next_btn).performClick();
        pumpUntil("second product's brand", () -> "NORTH ROW".contentEquals(
                ((TextView) activity.findViewById(R.id.product_page_header_text)).getText()));
        // Moving to the next product moves the product pager from item 0 to item 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.product_page_viewpager)).getCurrentItem());
    }

    @Test
    public void reachingTheEndOfTheListFetchesTheCollectionsNextProducts() throws Exception {
        ProductTestSupport.signInMember(backend);
        // As the collection grid hands over its first page (two products) and its query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ArrayList<IProductNavigable> list = new ArrayList<>();
        list.add(ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        list.add(ProductTestSupport.product(1002, "Silk blouse", "Harbor Lane"));
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_INDEX, 0);
        intent.putExtra(ProductActivity.BUNDLE_QUERY_BUILDER, new com.garmevel.gbcloset.collections.objects.QueryBuilder(
                new com.garmevel.gbcloset.collections.objects.QueryParameters("new-arrivals"),
                new com.garmevel.gbcloset.collections.objects.Paginate(1, 2)));
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.product_page_viewpager);
        // The collection "new-arrivals" holds seven products: the five after the first page are appended.
        pumpUntil("more products", () -> pager.getAdapter().getCount() == 7);
        // Item 2 is the first appended product, whose brand is North Row.
        pager.setCurrentItem(2);
        pumpUntil("third product's brand", () -> "NORTH ROW".contentEquals(
                ((TextView) activity.findViewById(R.id.product_page_header_text)).getText()));
    }

    @Test
    public void guestAddingASizeIsSentToLogin() throws Exception {
        // A guest account, unlike the member used by the other tests.
        ProductTestSupport.signIn(backend, "guest@closet.example", "guest-pass", "GUEST", "VISITOR");
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        awaitTitle(activity, "Wrap dress");
        activity.findViewById(R.id.tv_size_available).performClick();
        pumpUntil("size picker", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sizeCell(popup, "S").performClick();
        popup.getContentView().findViewById(R.id.btn_update_size).performClick();
        // Runs the work the click posted, so the started activity can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A guest who picks a size is sent to LoginActivityV1.
        assertEquals(LoginActivityV1.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thumbnailOpensTheGalleryOfTheProductsImages() throws Exception {
        ProductTestSupport.signInMember(backend);
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        awaitTitle(activity, "Wrap dress");
        // The first thumbnail opens the gallery fragment.
        activity.findViewById(R.id.product_small_image1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ProductGalleryFragment")
                instanceof com.garmevel.gbcloset.product.ui.ProductGalleryFragment);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.product_galary_view_pager);
        // Product 1001 has two images, so the gallery pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void galleryKeepsTheProductsBadgeWhenTheScreenIsRecreated() throws Exception {
        ProductTestSupport.signInMember(backend);
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
                intent(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"))).setup();
        awaitTitle(controller.get(), "Wrap dress");
        controller.get().findViewById(R.id.product_small_image1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The wrap dress's one badge, "First Fit Fave", on the gallery's page; then a rotation.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.product_galary_view_pager)
                .findViewById(R.id.size_badge_layout).getVisibility());
        // recreate() destroys the activity and builds it again, as a rotation does. The badge must
        // survive this, and controller.get() returns the new instance.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View badge = controller.get().findViewById(R.id.product_galary_view_pager).findViewById(R.id.size_badge_layout);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void reviewsOpenWithFitInsightsAndPageOnScroll() throws Exception {
        ProductTestSupport.signInMember(backend);
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"));
        awaitTitle(activity, "Wrap dress");
        // Opens the review list, which loads asynchronously. More than one item means that
        // reviews, not just the insights row, have arrived.
        activity.findViewById(R.id.rl_product_reviews).performClick();
        pumpUntil("review list", () -> {
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.product_reviews_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.product_reviews_list);
        // The fit-insights row, then the first five reviews; scrolling to the end fetches the sixth.
        assertEquals(6, list.getAdapter().getItemCount());
        View insights = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("fit insights show the most common fit", containsText(insights, "True to size"));
        // Of the six reviews three found it true to size, one small, two large.
        assertEquals("50%", ((TextView) insights.findViewById(R.id.tv_fit_true_to_size_percent)).getText().toString());
        assertEquals("17%", ((TextView) insights.findViewById(R.id.tv_fit_small_percent)).getText().toString());
        assertEquals("33%", ((TextView) insights.findViewById(R.id.tv_fit_large_percent)).getText().toString());
        // Position 5 is the last row. Reaching it fetches the next page, adding the sixth review:
        // 1 insights row + 6 reviews = 7.
        list.scrollToPosition(5);
        pumpUntil("second page", () -> list.getAdapter().getItemCount() == 7);
    }

    /**
     * Depth-first search of the view tree. It returns true at the first TextView whose text
     * contains the string, and false when none does.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

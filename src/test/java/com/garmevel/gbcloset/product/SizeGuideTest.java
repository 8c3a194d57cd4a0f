/*
 * Tests size advice on the product page and in SizeGuideActivity's advisor and chart tabs, under
 * Robolectric with the member signed in. Each test edits the server's State under its lock (saved
 * brand and size answers, catalogue products, SKUs, brands), opens a product with openProduct, and
 * reads the size button text. The guide is reached by clicking size_guide_button, taking the
 * recorded intent from ShadowActivity and building SizeGuideActivity from it, because Robolectric
 * only records the start. The guide's result goes back to the product page through receiveResult.
 * choose selects spinner entries by their text and idles the looper so the selection takes effect.
 */
package com.garmevel.gbcloset.product;

import static com.garmevel.gbcloset.product.ProductTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.product.ui.sizeguide.CustomFragmentTabHost;
import com.garmevel.gbcloset.product.ui.sizeguide.SizeGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubs.backend.State;

/** Size advice on the product page and the size guide (advisor and chart tabs). */
@RunWith(RobolectricTestRunner.class)
public class SizeGuideTest extends ProductTestSupport {

    @Before
    public void setUp() throws Exception {
        ProductTestSupport.signInMember(backend);
    }

    private ProductActivity openWrapDress() throws InterruptedException {
        return openProduct(1001, "Wrap dress", "Harbor Lane");
    }

    /**
     * Builds the product page the same way as the review tests and returns once the title matches
     * name, so later lookups see a page that has loaded.
     */
    private ProductActivity openProduct(long id, String name, String brand) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ArrayList<IProductNavigable> list = new ArrayList<>();
        list.add(ProductTestSupport.product(id, name, brand));
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LAUNCHED_FROM, "collection");
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_TO_NOT_FETCH, true);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        pumpUntil("product title", () -> {
            TextView title = activity.findViewById(R.id.tv_product_search_title);
            return title != null && name.contentEquals(title.getText());
        });
        return activity;
    }

    /**
     * This view holds texts such as "M - Suggested", which the tests compare exactly.
     */
    private static String sizeButtonText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_size_available)).getText().toString();
    }

    @Test
    public void savedUsualBrandAndSizeGiveTheSuggestedSizeOnTheProductPage() throws Exception {
        synchronized (backend.state()) {
            // The saved answer is a JSON string under the member's appData key: for the Dress
            // category, brand Trade Basics in size 10. Opening the wrap dress then has to turn it
            // into L.
            backend.state().userByUuid(ProductTestSupport.MEMBER_UUID).features.appData.put(
                    "favourite_brand_size_per_collection_category",
                    "{\"Dress\":{\"anchorSizeBrand\":{\"anchorBrand\":\"Trade Basics\",\"anchorSize\":\"10\","
                            + "\"anchorSubVendor\":\"Trade Basics\",\"anchorType\":\"Misses\",\"productType\":\"Dress\"}}}");
        }
        ProductActivity activity = openWrapDress();
        pumpUntil("suggested size", () -> sizeButtonText(activity).equals("L - Suggested"));
    }

    /** Adds a Fernway product, two in stock, to the server's catalogue. */
    private void addFernway(String sku, String id, String name, String size, String handle, String type) {
        // Each added product has brand Fernway and an inventory of 2; handle may be null, as in
        // the shift dress test.
        synchronized (backend.state()) {
            State.Product product = new State.Product();
            product.sku = sku;
            product.productId = id;
            product.name = name;
            product.brand = "Fernway";
            product.size = size;
            product.inventory = 2;
            product.handle = handle;
            product.productType = type;
            backend.state().data.products.add(product);
        }
    }

    @Test
    public void sizeGuideOpensForAStyleWithoutAColourPart() throws Exception {
        // The SKU KNIT2001 has no hyphen-separated parts, unlike SFT-2002-XS further down.
        addFernway("KNIT2001", "2001", "Knit top", "M", "knit-top", "Top");
        ProductActivity product = openProduct(2001, "Knit top", "Fernway");
        product.findViewById(R.id.size_guide_button).performClick();
        // Only the launch is checked here: the intent's target class is read from the recorded
        // start, and no guide activity is built.
        ShadowActivity.IntentForResult launched = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(SizeGuideActivity.class.getName(), launched.intent.getComponent().getClassName());
    }

    private SizeGuideActivity openAdvisor(ProductActivity product) throws InterruptedException {
        product.findViewById(R.id.size_guide_button).performClick();
        ShadowActivity.IntentForResult launched = shadowOf(product).getNextStartedActivityForResult();
        // Tab 0 is the advisor. The pump waits for more than the first brand entry, which the
        // other tests' comments show to be a "Brand" heading.
        SizeGuideActivity guide = Robolectric.buildActivity(SizeGuideActivity.class, launched.intent).setup().get();
        ((CustomFragmentTabHost) guide.findViewById(R.id.tabhost)).setCurrentTab(0);
        pumpUntil("brands", () -> {
            Spinner brands = guide.findViewById(R.id.brand_size_advisor);
            return brands != null && brands.getAdapter() != null && brands.getAdapter().getCount() > 1;
        });
        return guide;
    }

    @Test
    public void sizeChartsLoadedAgainListEachSizeOnce() throws Exception {
        addFernway("SFT-2002-XS", "2002", "Shift dress", "XS", null, "Dress");
        // Fernway has no dress chart and the member wears no XS: each advice fails and the charts load.
        SizeGuideActivity guide = openAdvisor(openProduct(2002, "Shift dress", "Fernway"));
        choose(guide.findViewById(R.id.brand_size_advisor), "Trade Basics");
        choose(guide.findViewById(R.id.size_size_advisor), "4");
        guide.findViewById(R.id.size_adviser_button).performClick();
        // The test waits for at least two /sizeadvisor calls, which means the charts were loaded a
        // second time. The trailing space keeps the match to lines where the path ends there.
        pumpUntil("charts loaded again", () -> {
            synchronized (backend.state()) {
                return backend.state().journal.stream().filter(line -> line.contains("/sizeadvisor ")).count() >= 2;
            }
        });
        // pumpUntilServed also idles 20 more rounds after the match, so the second chart reply is
        // applied before the brand is chosen again.
        ProductTestSupport.pumpUntilServed(backend, "/sizeadvisor ");
        // Choosing the brand again refills the size spinner from the charts as they stand after
        // the second load; a count of 6 shows no size was added twice.
        choose(guide.findViewById(R.id.brand_size_advisor), "Trade Basics");
        // "Size", then Trade Basics' 2, 4, 6, 8 and 10.
        assertEquals(6, ((Spinner) guide.findViewById(R.id.size_size_advisor)).getAdapter().getCount());
    }

    @Test
    public void failedProductRequestGivesTheBrandAndSizeSelectors() throws Exception {
        ProductActivity product = openWrapDress();
        synchronized (backend.state()) {
            // The product is removed after its page has loaded, so only the guide's own product
            // request fails.
            backend.state().data.products.removeIf(p -> p.productId.equals("1001"));
        }
        SizeGuideActivity guide = openAdvisor(product);
        // A hidden progress bar means the guide stopped waiting and showed the selectors despite
        // the failed request.
        assertEquals(View.GONE, guide.findViewById(R.id.load_size_adviser_progress_bar).getVisibility());
    }

    @Test
    public void adviceWithAnEmptyChartListGivesTheBrandAndSizeSelectors() throws Exception {
        ProductActivity product = openWrapDress();
        synchronized (backend.state()) {
            // No SKU, so no style: the advice answers status 0 with the size quiz's chart list,
            // one chart per branded product, so none.
            backend.state().data.products.forEach(p -> p.brand = null);
            // The empty SKU applies to the wrap dress alone; the brands cleared on every product
            // leave the quiz chart list empty.
            backend.state().data.products.stream().filter(p -> p.productId.equals("1001")).forEach(p -> p.sku = "");
        }
        SizeGuideActivity guide = openAdvisor(product);
        // "Brand", then the dress charts' Harbor Lane, Ocean Avenue and Trade Basics.
        assertEquals(4, ((Spinner) guide.findViewById(R.id.brand_size_advisor)).getAdapter().getCount());
    }

    private static void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The match uses equals on getItem, so the adapter's items must be strings equal to
            // value. The idle lets the selection listener's work run before the caller goes on.
            if (value.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + value + " in the spinner");
    }

    @Test
    public void sizeAdvisorAdvisesSavesTheAnswerHighlightsTheChartAndReturnsTheSize() throws Exception {
        ProductActivity product = openWrapDress();
        // No saved answer yet: the advice is the size the member's closet garments are in.
        pumpUntil("closet-history advice", () -> sizeButtonText(product).equals("M - Suggested"));
        product.findViewById(R.id.size_guide_button).performClick();
        ShadowActivity.IntentForResult launched = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(SizeGuideActivity.class.getName(), launched.intent.getComponent().getClassName());
        SizeGuideActivity guide = Robolectric.buildActivity(SizeGuideActivity.class, launched.intent).setup().get();

        // Advisor tab: the same advice first; editing it brings the brands' charts into the spinners.
        ((CustomFragmentTabHost) guide.findViewById(R.id.tabhost)).setCurrentTab(0);
        pumpUntil("advice", () -> {
            TextView advised = guide.findViewById(R.id.recommended_size_text_view);
            return advised != null && "M".contentEquals(advised.getText());
        });
        // Clicking the adviser button while an advice is shown opens the editing step, which loads
        // the brands into the spinners.
        guide.findViewById(R.id.size_adviser_button).performClick();
        pumpUntil("brands", () -> {
            Spinner brands = guide.findViewById(R.id.brand_size_advisor);
            return brands != null && brands.getAdapter() != null && brands.getAdapter().getCount() > 1;
        });
        choose(guide.findViewById(R.id.brand_size_advisor), "Trade Basics");
        choose(guide.findViewById(R.id.size_size_advisor), "4");
        guide.findViewById(R.id.size_adviser_button).performClick();
        // Trade Basics size 4 must give S, which replaces the earlier M.
        pumpUntil("advised size", () -> "S".contentEquals(
                ((TextView) guide.findViewById(R.id.recommended_size_text_view)).getText()));
        synchronized (backend.state()) {
            String saved = backend.state().userByUuid(ProductTestSupport.MEMBER_UUID).features.appData
                    .get("favourite_brand_size_per_collection_category");
            // The answer is saved for the product type (after the advice the app saves the advised brand and size).
            assertTrue(saved, saved != null && saved.contains("{\"Dress\":{\"anchorSizeBrand\""));
        }

        // Chart tab: the brand's measurements, the advised size's row highlighted.
        ((CustomFragmentTabHost) guide.findViewById(R.id.tabhost)).setCurrentTab(1);
        TableLayout table = guide.findViewById(R.id.size_chart_table);
        // The pump waits for at least 5 children before the rows are scanned; the chart fills in
        // after a server call.
        pumpUntil("chart rows", () -> table.getChildCount() >= 5);
        TableRow small = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // The loop keeps the last row whose first cell reads "S".
            if (child instanceof TableRow && "S".contentEquals(((TextView) ((TableRow) child).getChildAt(0)).getText())) {
                small = (TableRow) child;
            }
        }
        assertEquals("33-34", ((TextView) small.getChildAt(2)).getText().toString());
        // The purple background marks the advised size's row.
        assertEquals(ContextCompat.getColor(guide, R.color.purple), ((ColorDrawable) small.getBackground()).getColor());

        // Back: the advised size goes back to the product page.
        guide.onBackPressed();
        // The guide was built separately, so its result code and intent are handed to the product
        // page by hand; the page then turns them into the suggested size.
        shadowOf(product).receiveResult(launched.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        pumpUntil("suggested size on the product page", () -> sizeButtonText(product).equals("S - Suggested"));
    }
}

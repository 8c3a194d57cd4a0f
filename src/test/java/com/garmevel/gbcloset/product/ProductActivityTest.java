package com.garmevel.gbcloset.product;

import static com.garmevel.gbcloset.product.ProductTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.backend.BackendServer;

/** The product page as a signed-in member opens it from a collection. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = ProductTestSupport.startBackend();
        ProductTestSupport.signInMember(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ProductActivity open(int index, IProductNavigable... products) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ArrayList<IProductNavigable> list = new ArrayList<>();
        for (IProductNavigable p : products) {
            list.add(p);
        }
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LIST, list);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_INDEX, index);
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_LAUNCHED_FROM, "collection");
        intent.putExtra(ProductActivity.BUNDLE_PRODUCT_TO_NOT_FETCH, true);
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProductFromTheServer() throws Exception {
        ProductActivity activity = open(0, ProductTestSupport.product(1001, "Wrap dress", "Harbor Lane"),
                ProductTestSupport.product(1002, "Silk blouse", "Harbor Lane"));
        pumpUntil("product title", () -> {
            TextView title = activity.findViewById(R.id.tv_product_search_title);
            return title != null && "Wrap dress".contentEquals(title.getText());
        });
        assertEquals("HARBOR LANE", ((TextView) activity.findViewById(R.id.product_page_header_text)).getText().toString());
        assertEquals("Reviews (6)", ((TextView) activity.findViewById(R.id.tv_product_reviews)).getText().toString());
    }
}

/*
 * Opens the closet on the rack page through /closet/ontherack as a seeded user and drives two rack
 * interactions. The size editor is a PopupWindow, taken from the application shadow after the size
 * text is tapped. Its update button becomes visible once sizes load, and the chosen size's SKU is
 * then checked in the backend's stored rack. Inventory is edited directly in the backend state,
 * under its lock, to reach the branch where no size is left. Tapping a product image queues a
 * ProductActivity intent, which the test builds to confirm the page shows the title.
 */
package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.product.objects.ProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.State;

/** On the rack: the size editor and opening the product page. */
@RunWith(RobolectricTestRunner.class)
public class RackEditTest extends ClosetTestSupport {
    /** The seed's user with a wrap dress (S, M, L) on the rack. */
    private static final String RETURNS = "returns@closet.example";
    @Before
    public void setUp() throws Exception {
        signIn(RETURNS);
    }

    @Test
    public void sizeEditorSwapsTheRackGarmentForAnotherSize() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        row(rack, R.id.closet_fragment_recycler_view, "Wrap dress").findViewById(R.id.product_size_text_view).performClick();
        // Advances main-looper time so the popup that follows the tap has been shown and recorded
        // by the shadow.
        idleFor(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no size editor", popup);
        // The update button stays hidden until the sizes arrive from the backend.
        pumpUntil("sizes loaded", () -> popup.getContentView().findViewById(R.id.btn_update_size).getVisibility() == View.VISIBLE);
        ViewGroup sizes = popup.getContentView().findViewById(R.id.gl_sku_sizes);
        // The loop has no break, so every grid cell whose size text is S gets clicked.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("S".equals(((TextView) sizes.getChildAt(i).findViewById(R.id.tv_size1)).getText().toString())) {
                sizes.getChildAt(i).performClick();
            }
        }
        popup.getContentView().findViewById(R.id.btn_update_size).performClick();
        // The SKU's last segment is the size: swapping M for S replaces DRS-1001-M with DRS-1001-S
        // in the rack section.
        pumpUntil("size on the server", () -> serverCloset(backend, RETURNS, "rack").contains("DRS-1001-S"));
        assertFalse(serverCloset(backend, RETURNS, "rack").contains("DRS-1001-M"));
        settle();
        // A successful update dismisses the popup.
        assertFalse(popup.isShowing());
        // The row's texts are joined with | so they show in the failure message.
        String row = String.join("|", texts(row(rack, R.id.closet_fragment_recycler_view, "Wrap dress")));
        assertTrue(row, row.contains("S"));
    }

    @Test
    public void sizeEditorOffersRemovalWhenNoSizeIsLeft() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        View rack = page(activity, 2);
        // Locks the same state object that serverCloset reads under. Every DRS-1001 size is set to
        // zero stock after the closet has loaded, so only the editor's size fetch sees it.
        synchronized (backend.state()) {
            for (State.Product p : backend.state().data.products) {
                if (p.sku.startsWith("DRS-1001-")) p.inventory = 0;
            }
        }
        row(rack, R.id.closet_fragment_recycler_view, "Wrap dress").findViewById(R.id.product_size_text_view).performClick();
        idleFor(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pumpUntil("sizes loaded", () -> popup.getContentView().findViewById(R.id.btn_update_size).getVisibility() == View.VISIBLE);
        Button remove = popup.getContentView().findViewById(R.id.btn_update_size);
        // With no size in stock, the button takes the removal label formatted with the current
        // size M instead of an update label.
        assertEquals(activity.getString(R.string.size_editor_remove_size, "M"), remove.getText().toString());
        assertTrue("remove button disabled", remove.isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingARackGarmentOpensItsProductPage() {
        ClosetActivity activity = openCloset("/closet/ontherack", 2);
        row(page(activity, 2), R.id.closet_fragment_recycler_view, "Wide-leg trousers").findViewById(R.id.productImage).performClick();
        // This launch is read from the activity's shadow, not the application's.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        List<ProductNavigable> list = (List<ProductNavigable>) next.getSerializableExtra("PRODUCT_LIST");
        // PRODUCT_INDEX must point at the tapped garment within PRODUCT_LIST.
        assertEquals("Wide-leg trousers", list.get(next.getIntExtra("PRODUCT_INDEX", -1)).getTitle());
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
        // The product page fills its texts from the network, so the title is polled for among the
        // visible texts.
        pumpUntil("product page", () -> texts(product.getWindow().getDecorView()).contains("Wide-leg trousers"));
    }
}

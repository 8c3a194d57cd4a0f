/*
 * Drives the product-closet quick view that the next-box collection opens for its first
 * beyond-closet garment. setUp signs in and waits until the sheet has loaded; the tests then read
 * its views, tap its controls and check the reservations recorded at the backend. One test adds
 * the advised size to the box, and one empties that size's inventory before the add and expects
 * the not-available dialog. One shows the sheet in a plain activity and checks that recreation
 * removes it. Backend data is read and changed only while holding the state's lock.
 */
package com.nordatix.components.productclosetplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.productclosetplugIn.R;
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC;
import com.nordatix.components.productclosetplugin.ui.ProductSizeSelectorBottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.State;

/**
 * The product-closet plug-in's quick view, as the next-box collection opens it when the member
 * taps a garment of the beyond-closet catalogue; its add-to-box goes through the collection's
 * AddClosetHandler to a reservation at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductClosetSheetTest {
    private PluginSession session;
    private ProductDetailsQC sheet;

    /**
     * Every test starts with the quick view of SWT-1006 loaded and its progress bar gone.
     */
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
     * Throws if the id is absent from the sheet or names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) sheet.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Copies the reserved skus while holding the lock, so callers can check them outside it while
     * the backend's threads go on.
     */
    private List<String> reserved() {
        List<String> skus = new ArrayList<>();
        synchronized (session.backend.state()) {
            for (State.Reservation r : session.user.nbc.reservations) skus.add(r.sku);
        }
        return skus;
    }

    @Test
    public void quickViewAdvisesTheMembersSizeAndAddsTheGarmentToTheBox() {
        assertEquals("Fernway", text(R.id.tv_product_brand_name_text_view));
        assertEquals("Cable sweater", text(R.id.tv_title_text_view));
        assertEquals("2 Reviews", text(R.id.collection_product_reviews));
        assertEquals(2, ((RecyclerView) sheet.requireView().findViewById(R.id.rv_product_qc)).getAdapter().getItemCount());
        // The member's garments are all size M: the advisor's size is picked and marked.
        PluginSession.pumpUntil(() -> "M".equals(text(R.id.tv_selected)));
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.tv_suggested).getVisibility());

        // Tapping the size selector opens the size sheet as a child of the quick view under the
        // tag "tag", which sizes() looks up.
        sheet.requireView().findViewById(R.id.clSector).performClick();
        PluginSession.pumpUntil(() -> sizes() != null && sizes().getView() != null);
        GridLayout grid = sizes().requireView().findViewById(R.id.gl_sku_sizes);
        // Exactly one size cell is expected, and it must show the advised marker before it is
        // tapped.
        PluginSession.pumpUntil(() -> grid.getChildCount() == 1
                && grid.getChildAt(0).findViewById(R.id.advised_text_layout).getVisibility() == View.VISIBLE);
        grid.getChildAt(0).performClick();

        sheet.requireView().findViewById(R.id.cl_add_to_my_box_qc).performClick();
        // The add is complete once the backend holds a reservation for the M sku and the quick
        // view has been removed.
        PluginSession.pumpUntil(() -> reserved().contains("SWT-1006-M"));
        PluginSession.pumpUntil(() -> !sheet.isAdded());
    }

    @Test
    public void aGarmentTakenMeanwhileShowsTheNotAvailableDialog() {
        PluginSession.pumpUntil(() -> "M".equals(text(R.id.tv_selected)));
        // The inventory drops to zero after the advised size is shown but before the add, so the
        // add meets a size with none left.
        synchronized (session.backend.state()) {
            for (State.Product p : session.backend.state().data.products) {
                if (p.sku.equals("SWT-1006-M")) p.inventory = 0;
            }
        }
        sheet.requireView().findViewById(R.id.cl_add_to_my_box_qc).performClick();
        // The plug-in's alert, over the quick view's own sheet.
        PluginSession.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This item is no longer available in this size",
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Nothing may be reserved, and the add button keeps its label.
        assertTrue(reserved().isEmpty());
        assertEquals("Add to my box", text(R.id.tv_add_to_box));
    }

    @Test
    public void aQuickViewOpenWhenItsActivityIsRecreatedCloses() {
        // In a plain activity: the collection's own host does not survive a recreation (a rotation).
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Built directly with callbacks that do nothing or return null, so no collection is
        // involved; the sheet's own arguments give it the same garment.
        ProductDetailsQC quickView = new ProductDetailsQC(launchReview -> { }, (sku, details) -> null);
        quickView.setArguments(sheet.requireArguments());
        quickView.show(host.get().getSupportFragmentManager(), "QCProduct");
        PluginSession.pumpUntil(() -> quickView.getView() != null);
        // After recreation the new fragment manager must no longer hold a QCProduct fragment.
        host.recreate();
        PluginSession.pumpUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("QCProduct") == null);
    }

    /**
     * Null until the size sheet is shown; any other fragment class under "tag" fails the cast.
     */
    private ProductSizeSelectorBottomSheet sizes() {
        Fragment f = sheet.getChildFragmentManager().findFragmentByTag("tag");
        return (ProductSizeSelectorBottomSheet) f;
    }
}

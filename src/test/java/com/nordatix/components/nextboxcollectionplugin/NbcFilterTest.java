/*
 * Checks both filter paths on the next-box collection screen. With namespaceId "7000" the plug-in
 * opens its FilterCollectionFragmentDBC; with the app's own "0" it opens the app's
 * FiltersFragment. In both cases the filter is the child fragment tagged "fliter". setUp adds six
 * beyond-closet products, so the list starts at 8 rows and size M narrows it to 4. Each test
 * applies the size, checks the narrowed list, then clears the filter and applies again to get all
 * 8 back.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionFragmentDBC;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/** The member narrows the beyond-closet catalogue by size with the plug-in's filter, then clears it. */
@RunWith(RobolectricTestRunner.class)
public class NbcFilterTest {
    private NbcSession session;
    private ClosetNBCActivity activity;
    private RecyclerView products;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
        session.signIn(NbcSession.MEMBER);
        NbcSession.addBeyondClosetProducts(session, 6);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * opener is the id of the view to press: R.id.filter the first time, and filter_fl_dbc once a
     * filter is active. The method waits until the filter fragment has a view and lays out the
     * activity before returning it.
     */
    private FilterCollectionFragmentDBC openFilter(int opener) {
        NBCCollectionFragment collection = (NBCCollectionFragment) NbcSession.current(activity);
        activity.findViewById(opener).performClick();
        NbcSession.pumpUntil(() -> filter(collection) != null && filter(collection).getView() != null);
        NbcSession.layout(activity);
        return filter(collection);
    }

    private static FilterCollectionFragmentDBC filter(NBCCollectionFragment collection) {
        return (FilterCollectionFragmentDBC) collection.getChildFragmentManager().findFragmentByTag("fliter");
    }

    /**
     * Depth-first search for the first TextView with id individual_filter whose text is exactly
     * the given text. The id check keeps other labels with the same text from matching. It returns
     * null when nothing matches.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && root.getId() == R.id.individual_filter && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView b = find(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void sizeFilterAppliesAndClears() {
        NordatixConfig.appConfig.namespaceId = "7000"; // a tenant with the plug-in's own filter
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        products = activity.findViewById(R.id.rv_products_dbc);
        // 8 is the two beyond-closet products already in the backend plus the six added in setUp.
        NbcSession.pumpUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 8);

        FilterCollectionFragmentDBC filter = openFilter(R.id.filter);
        NbcSession.pumpUntil(() -> find(filter.getView(), "M") != null);
        find(filter.getView(), "M").performClick();
        // Apply is pressed only once it is enabled, after the size choice registers.
        NbcSession.pumpUntil(() -> filter.getView().findViewById(R.id.apply_button).isEnabled());
        filter.getView().findViewById(R.id.apply_button).performClick();
        // Only the medium styles remain: the two the stand-in holds and two of the six added.
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() == 4);
        // The filter_fl_dbc bar shows while a filter is active; it is also the opener used to
        // reach the filter again below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_fl_dbc).getVisibility());
        synchronized (session.backend.state()) {
            // The last journal entry shows that the narrowed list was fetched from the plug-in's
            // /api/dbc/ endpoints.
            String last = session.backend.state().journal.get(session.backend.state().journal.size() - 1);
            assertTrue(last, last.startsWith("GET /api/dbc/"));
        }

        FilterCollectionFragmentDBC again = openFilter(R.id.filter_fl_dbc);
        again.getView().findViewById(R.id.clear_button).performClick();
        NbcSession.pumpUntil(() -> again.getView().findViewById(R.id.apply_button).isEnabled());
        again.getView().findViewById(R.id.apply_button).performClick();
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() == 8);
    }

    @Test
    public void appFiltersApplyAndClearForTheAppsOwnTenant() {
        assertEquals("0", NordatixConfig.appConfig.namespaceId); // closet.properties: the app's own tenant
        activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        NBCCollectionFragment collection = (NBCCollectionFragment) NbcSession.current(activity);
        products = activity.findViewById(R.id.rv_products_dbc);
        NbcSession.pumpUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 8);

        activity.findViewById(R.id.filter).performClick();
        // On the app's tenant the same tag holds the app's FiltersFragment, not the plug-in's DBC
        // fragment.
        NbcSession.pumpUntil(() -> collection.getChildFragmentManager().findFragmentByTag("fliter") instanceof FiltersFragment
                && collection.getChildFragmentManager().findFragmentByTag("fliter").getView() != null);
        NbcSession.layout(activity);
        View filter = collection.getChildFragmentManager().findFragmentByTag("fliter").getView();
        NbcSession.pumpUntil(() -> find(filter, "M") != null);
        TextView count = filter.findViewById(R.id.filters_count);
        find(filter, "M").performClick();
        // The count the server gives for the pending choice, before the member applies it.
        NbcSession.pumpUntil(() -> "4 of 8 items".contentEquals(count.getText()));
        filter.findViewById(R.id.apply_button).performClick();
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() == 4);
        // Applying hides the app's filter container rather than removing it.
        assertEquals(View.GONE, activity.findViewById(R.id.filterFragmentFromGB).getVisibility());

        activity.findViewById(R.id.filter).performClick();
        // Pressing filter shows the same container again, so the filter and count views found
        // earlier are still the live ones.
        NbcSession.pumpUntil(() -> activity.findViewById(R.id.filterFragmentFromGB).getVisibility() == View.VISIBLE);
        filter.findViewById(R.id.clear_button).performClick();
        NbcSession.pumpUntil(() -> "8 of 8 items".contentEquals(count.getText()));
        filter.findViewById(R.id.apply_button).performClick();
        NbcSession.pumpUntil(() -> products.getAdapter().getItemCount() == 8);
    }
}

package com.nordatix.components.productclosetplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.NbcSession;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared setup of the product-closet plug-in tests: the next-box tests' session (the stand-in
 * backend, a subscriber signed in at it) and the next-box collection (the /closet/dart deep link)
 * whose beyond-closet catalogue opens the plug-in.
 */
public final class PluginSession extends NbcSession {
    public ClosetNBCActivity activity;

    public PluginSession() throws Exception {
    }

    /** Opens the beyond-closet list and the first garment's quick view (the cable sweater, SWT-1006); waits until it has loaded. */
    public ProductDetailsQC openFirstQuickView() {
        RecyclerView list = openBeyondCloset();
        tap(list, 0);  // the cable sweater, SWT-1006
        ProductDetailsQC[] sheet = new ProductDetailsQC[1];
        pumpUntil(() -> (sheet[0] = (ProductDetailsQC) collection().getChildFragmentManager()
                .findFragmentByTag("QCProduct")) != null && sheet[0].getView() != null);
        pumpUntil(() -> sheet[0].requireView().findViewById(com.nordatix.components.productclosetplugIn.R.id.progress_bar_qc).getVisibility() == View.GONE);
        return sheet[0];
    }

    /** Signs the member in, as the next-box tests do. */
    public PluginSession signIn() throws Exception {
        // The calls the application makes as it starts (the user status, with whatever token the
        // last test left) are answered and handled first, so their replies cannot sign this one out.
        long settle = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        signIn(MEMBER);
        return this;
    }

    /** The /closet/dart deep link, then the beyond-closet catalogue as the collection lists it. */
    public RecyclerView openBeyondCloset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetNBCActivity.class);
        intent.putExtra("deeplinkAction", "/dart");
        intent.putExtra("sourceScreenName", "My Closet");
        activity = Robolectric.buildActivity(ClosetNBCActivity.class, intent).setup().get();
        pumpUntil(() -> collection() != null);
        RecyclerView list = activity.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.rv_products_dbc);
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    public NBCCollectionFragment collection() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.garmevel.gbcloset.R.id.my_nav_host_fragment);
        Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return f instanceof NBCCollectionFragment ? (NBCCollectionFragment) f : null;
    }

    /** Lays the list out and taps the row at the position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

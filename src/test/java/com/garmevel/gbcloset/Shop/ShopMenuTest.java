/*
 * Drives the shop screen under Robolectric against a local backend, with the shop navigation
 * switch turned on through Remote Config. The test opens the dropdown and expands the first group
 * of the first top-level entry. It then taps that group's first child row and checks two things:
 * the backend recorded a shop sign-on for the member, and the page's WebView loaded the collection
 * address with an sso parameter. setUp sets the config map, starts the backend and signs in, in
 * that order. tearDown undoes all three, so later tests see the switch off.
 */
package com.garmevel.gbcloset.Shop;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavigationMenuPresenter;
import com.garmevel.gbcloset.Shop.ui.GbShopActivity;
import com.garmevel.gbcloset.menu.TestSession;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** With the shop menu switched on in Remote Config, the three-level menu from the backend opens a page. */
@RunWith(RobolectricTestRunner.class)
public class ShopMenuTest {
    /**
     * The local backend for this test; its state holds the users and their shop sign-ons, and
     * tearDown stops it.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Published before the app's first fetch (the first request after the start).
        FirebaseRemoteConfig.setStandInTemplate(
                Collections.singletonMap("switch_enable_shop_navigation_implementation_v1_19", "true"));
        // Started after the config map is in place and before signIn; it is kept in a field so
        // tearDown can stop it.
        backend = AppHarness.startBackend();
        TestSession.signIn(TestSession.MEMBER, "rental-pass");
    }

    @After
    public void tearDown() {
        // Signs out before the backend stops, then empties the config map so the navigation switch
        // does not stay on for other tests.
        TestSession.signOut();
        backend.stop();
        FirebaseRemoteConfig.setStandInTemplate(Collections.emptyMap());
    }

    /**
     * Depth-first search of the view tree for the first WebView, visiting a group's children in
     * index order; null means none yet, which the polls below treat as not loaded.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuLeadsThroughThreeLevelsToAPage() {
        // setup() takes the activity through create, start and resume, so its views exist while
        // backend data may still be on its way.
        GbShopActivity shop = Robolectric.buildActivity(GbShopActivity.class).setup().get();
        pumpUntil(() -> shop.findViewById(R.id.rl_navigation_dropdown) != null
                && shop.findViewById(R.id.rl_navigation_dropdown).getVisibility() == View.VISIBLE);
        // The menu opens once the backend's menu has arrived.
        pumpUntil(() -> ShopNavigationMenuPresenter.Companion.getMNavigationListMenu() != null);
        shop.findViewById(R.id.rl_navigation_dropdown).performClick();
        // Waits for exactly two top-level rows from the backend's menu, the first of which must
        // read Clothing.
        pumpUntil(() -> shop.findViewById(R.id.mRecyclerView) != null
                && ((RecyclerView) shop.findViewById(R.id.mRecyclerView)).getChildCount() == 2);
        RecyclerView menus = shop.findViewById(R.id.mRecyclerView);
        assertEquals("Clothing", ((TextView) menus.getChildAt(0).findViewById(R.id.rowParentText)).getText().toString());

        // Clothing > Dresses opens its third level; Wrap dresses opens the page.
        ExpandableListView clothing = menus.getChildAt(0).findViewById(R.id.expandible_listview);
        // Flat position 0 of the expandable list is its first group, so this click expands
        // Dresses.
        clothing.performItemClick(clothing.getChildAt(0), 0, clothing.getItemIdAtPosition(0));
        pumpUntil(() -> {
            // The list is looked up again on each poll rather than reused, since its row views can
            // change when the group expands.
            ExpandableListView list = menus.getChildAt(0).findViewById(R.id.expandible_listview);
            return list.isGroupExpanded(0) && list.getChildCount() == 3;
        });
        ExpandableListView expanded = menus.getChildAt(0).findViewById(R.id.expandible_listview);
        // Flat position 1 is the first row below the expanded group header, so both the view and
        // the click position are 1.
        View wrapDresses = expanded.getChildAt(1);
        assertEquals("Wrap dresses", ((TextView) wrapDresses.findViewById(R.id.rowThirdText)).getText().toString());
        expanded.performItemClick(wrapDresses, 1, expanded.getItemIdAtPosition(1));

        // The user is read once; the poll reads its sign-on list under the state's lock because
        // the backend writes it while serving requests.
        State.User member = backend.state().userByEmail(TestSession.MEMBER);
        pumpUntil(() -> {
            synchronized (backend.state()) {
                return !member.features.shopSignOns.isEmpty();
            }
        });
        View screen = shop.getWindow().getDecorView();
        pumpUntil(() -> {
            WebView web = findWebView(screen);
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // A load without an sso= parameter does not end the wait; only a sign-on address does.
            return url != null && url.contains("sso=");
        });
        String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/web/shop/collections/wrap-dresses"));
        // Once a page has opened, no fragment tagged ShopNavMenuFragment remains in the activity.
        assertEquals(null, shop.getSupportFragmentManager().findFragmentByTag("ShopNavMenuFragment"));
    }
}

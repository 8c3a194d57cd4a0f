/*
 * Runs the shop screen under Robolectric against the local backend and session inherited from
 * TestSession. One test taps the first collection on the home list and waits until the backend has
 * recorded a shop sign-on for the member. It then checks that the WebView loaded the collection
 * with that exact token, and that the cart icon then switches it to the cart page. The other test
 * starts the activity with a shop path as its intent action and expects that page to load with an
 * sso parameter.
 */
package com.garmevel.gbcloset.Shop;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.ui.GbShopActivity;
import com.garmevel.gbcloset.menu.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.State;

/** The shop: its collections from the backend, a collection page opened through the shop sign-on, the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends TestSession {
    @Test
    public void collectionOpensThroughTheSignOn() {
        GbShopActivity shop = Robolectric.buildActivity(GbShopActivity.class).setup().get();
        pumpUntil(() -> shop.findViewById(R.id.shopHomePageRecyclerView) != null);
        RecyclerView list = shop.findViewById(R.id.shopHomePageRecyclerView);
        // A row can be touched only once the adapter is set and at least one row is laid out; the
        // backend's home data yields two items.
        pumpUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        // The tap lands on the middle of the first row in the list's own coordinates. For example,
        // a row at left 0 and top 0, 1080 wide and 300 high, is tapped at (540, 150).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share a downTime and are 50 ms apart, so the list sees a short tap rather
        // than a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        State.User member = backend.state().userByEmail(TestSession.MEMBER);
        pumpUntil(() -> {
            synchronized (backend.state()) {
                return !member.features.shopSignOns.isEmpty();
            }
        });
        // The first recorded token is the one the page address must carry, so the poll below
        // matches sso= followed by that value.
        String token = member.features.shopSignOns.get(0);
        View screen = shop.getWindow().getDecorView();
        pumpUntil(() -> {
            WebView web = findWebView(screen);
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url != null && url.contains("sso=" + token);
        });
        String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/web/shop/collections/new-in"));

        // The page's cart icon opens the shop cart.
        shop.findViewById(R.id.ic_cart_image_view).performClick();
        // The cart address is compared exactly, so the cart load carries no sso parameter.
        assertEquals("http://127.0.0.1:18080/web/shop/cart", shadowOf(findWebView(screen)).getLastLoadedUrl());
    }

    @Test
    public void shopDeepLinkOpensItsPageThroughTheSignOn() {
        // The action holds a bare shop path rather than a URI; the activity is expected to turn it
        // into the matching collection page.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), GbShopActivity.class).setAction("/shop/collections/sale");
        GbShopActivity shop = Robolectric.buildActivity(GbShopActivity.class, link).setup().get();
        View screen = shop.getWindow().getDecorView();
        pumpUntil(() -> {
            WebView web = findWebView(screen);
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url != null && url.contains("sso=");
        });
        String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/web/shop/collections/sale"));
    }

    /**
     * Depth-first search for the first WebView under a view, children in index order; returns null
     * if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

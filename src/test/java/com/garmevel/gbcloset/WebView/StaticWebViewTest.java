package com.garmevel.gbcloset.WebView;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** A web page from the menu (help and FAQ), and the links it keeps in the app. */
@RunWith(RobolectricTestRunner.class)
public class StaticWebViewTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSession.startBackend();
        TestSession.signIn(TestSession.MEMBER, "rental-pass");
    }

    @After
    public void tearDown() {
        TestSession.signOut();
        backend.stop();
    }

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
    public void faqPageKeepsProductAndMailLinksInTheApp() {
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        activity.findViewById(R.id.rewards_activity_menu_icon).performClick();
        pumpUntil(() -> activity.findViewById(R.id.faq) != null);
        activity.findViewById(R.id.faq).performClick();

        View screen = activity.getWindow().getDecorView();
        pumpUntil(() -> findWebView(screen) != null && shadowOf(findWebView(screen)).getLastLoadedUrl() != null);
        WebView web = findWebView(screen);
        assertEquals("http://127.0.0.1:18080/web/faq?webView=android", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/products/1001");
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("/products/1001", product.getAction());

        client.shouldOverrideUrlLoading(web, "mailto:help@closet.example?subject=Hello");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@closet.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}

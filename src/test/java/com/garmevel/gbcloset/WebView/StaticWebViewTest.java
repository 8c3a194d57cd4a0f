/*
 * Exercises the web pages that GBLoyaltyActivity shows in StaticWebViewFragment, against the
 * backend and session inherited from TestSession. Pages are opened from the menu, through
 * addWebViewFragment and through onGenericLandingPageClick, and each loaded address is checked
 * against its configured URL plus ?webView=android. Addresses are then passed straight to the
 * page's WebViewClient to see which ones start other activities (product, mail, closet section) or
 * make the backend reload the user's status. The page helper waits for the newest fragment to have
 * loaded something. statusReloads counts status requests in the backend journal for
 * before-and-after comparisons. A last test checks openEmbededBrowser with and without a
 * custom-tabs browser registered in the package manager shadow.
 */
package com.garmevel.gbcloset.WebView;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.navigationmenu.MenuItem;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A web page from the menu (help and FAQ), and the links it keeps in the app. */
@RunWith(RobolectricTestRunner.class)
public class StaticWebViewTest extends TestSession {
    /**
     * Depth-first search for the first WebView in the view tree; null while none has been added.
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
    public void faqPageKeepsProductAndMailLinksInTheApp() {
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        // The faq entry exists only after the menu icon is clicked, hence the wait before clicking
        // it.
        activity.findViewById(R.id.rewards_activity_menu_icon).performClick();
        pumpUntil(() -> activity.findViewById(R.id.faq) != null);
        activity.findViewById(R.id.faq).performClick();

        View screen = activity.getWindow().getDecorView();
        // Waits for both a WebView and a loaded address, since the page can be on screen before
        // its load starts.
        pumpUntil(() -> findWebView(screen) != null && shadowOf(findWebView(screen)).getLastLoadedUrl() != null);
        WebView web = findWebView(screen);
        assertEquals("http://127.0.0.1:18080/web/faq?webView=android", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/products/1001");
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("/products/1001", product.getAction());

        // A mailto link becomes an ACTION_SEND intent whose EXTRA_EMAIL array holds, as its first
        // entry, the address before the query part.
        client.shouldOverrideUrlLoading(web, "mailto:help@closet.example?subject=Hello");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@closet.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The newest web page's WebView once it has loaded an address. */
    private static WebView page(GBLoyaltyActivity activity) {
        // The last entry of getFragments() is treated as the top fragment, and an empty list
        // counts as none. The wait holds until that fragment is a StaticWebViewFragment with a
        // view whose webView has a loaded address.
        pumpUntil(() -> {
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return top instanceof StaticWebViewFragment && top.getView() != null
                    && shadowOf((WebView) top.getView().findViewById(R.id.webView)).getLastLoadedUrl() != null;
        });
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView().findViewById(R.id.webView);
    }

    private long statusReloads() {
        synchronized (backend.state()) {
            // Counts journal lines for GET requests on /api/users/<id>/status, where the id is any
            // segment without a slash. It reads under the state's lock because the backend appends
            // to the journal while serving.
            return backend.state().journal.stream().filter(line -> line.matches("GET /api/users/[^/]+/status .*")).count();
        }
    }

    @Test
    public void eachPageOpensItsAddressAndSubscriptionLinksAreHeard() {
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        // LinkedHashMap keeps insertion order, so pages open in the order listed and
        // FROM_SUBSCRIBE comes last. FROM_TERMS_OF_SERVICE and FROM_SIGN_UP_TERMS_AND_CONDITION
        // share one address.
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(GBActivity.FROM_COMPANY, GBEndpointConfig.getsCompanyUrl());
        pages.put(GBActivity.FROM_HOW_IT_WORKS, GBEndpointConfig.getsHowItWorks());
        pages.put(GBActivity.FROM_BLOG, GBEndpointConfig.getsBlog());
        pages.put(GBActivity.FROM_TERMS_OF_SERVICE, GBEndpointConfig.getsTermAndService());
        pages.put(GBActivity.FROM_SIGN_UP_TERMS_AND_CONDITION, GBEndpointConfig.getsTermAndService());
        pages.put(GBActivity.FROM_PRIVACY, GBEndpointConfig.getsPrivacyUrl());
        pages.put(GBActivity.FROM_SOCIAL, GBEndpointConfig.getsSocialMediaUrl());
        pages.put(GBActivity.FROM_ACCOUNTS, GBEndpointConfig.getsAccountUrl());
        pages.put(GBActivity.FROM_UPGRADE, GBEndpointConfig.getsUpgradeUrl());
        pages.put(GBActivity.FROM_ABOUT_GB_REWARDS, GBEndpointConfig.getsAboutGbRewardsUrl());
        pages.put(GBActivity.FROM_BILLINGS, GBEndpointConfig.getBillingUrl());
        pages.put(GBActivity.FROM_REDEEM, GBEndpointConfig.getRedeemUrl());
        pages.put(GBActivity.FROM_SAVILLE_ROW_COLLECTION, GBEndpointConfig.getStylePickUrl());
        pages.put(GBActivity.FROM_GUEST_SIGN_UP, GBEndpointConfig.getGuestActivationFlowInitiationUrl());
        pages.put(GBActivity.FROM_SAVILLE_ROW_STYLE_QUIZ_CTA, GBEndpointConfig.getSegmentQuizUrl());
        pages.put(GBActivity.FROM_UPDATE_PAYMENT, GBEndpointConfig.getUpdatePaymentUrl());
        pages.put(GBActivity.FROM_SUBSCRIBE, GBEndpointConfig.getsSubscribeUrl());
        for (Map.Entry<Integer, String> entry : pages.entrySet()) {
            activity.addWebViewFragment(entry.getKey());
            WebView web = page(activity);
            // Checks the endpoint config itself: each address must point at the local backend and
            // must not contain 'null', the text a null concatenated into a Java string would
            // leave.
            assertTrue("page " + entry.getKey(), entry.getValue().startsWith("http://127.0.0.1:18080/") && !entry.getValue().contains("null"));
            assertEquals("page " + entry.getKey(), entry.getValue() + "?webView=android", shadowOf(web).getLastLoadedUrl());
            if (entry.getKey() != GBActivity.FROM_SUBSCRIBE) {
                // Every page except FROM_SUBSCRIBE is closed with the back button. The wait until
                // no StaticWebViewFragment tag is found keeps the next page() call from seeing the
                // old fragment on top.
                activity.findViewById(R.id.web_view_back_button).performClick();
                pumpUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment") == null);
            }
        }
        // The first argument is null here; the address alone picks the landing page, which gets
        // the same ?webView=android suffix.
        activity.onGenericLandingPageClick(null, "http://127.0.0.1:18080/web/pages/spring");
        assertEquals("http://127.0.0.1:18080/web/pages/spring?webView=android", shadowOf(page(activity)).getLastLoadedUrl());

        // On a page, a closet link opens the closet at its section; the end of a subscription or
        // of a gift is announced to the app.
        WebView subscribe = (WebView) activity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment")
                .getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(subscribe).getWebViewClient();
        // The closet section in the link is one higher than the section_id extra: section=2 gives
        // 1, as section=3 gives 2 in a later test.
        client.shouldOverrideUrlLoading(subscribe, "http://127.0.0.1:18080/a/closet/?section=2");
        Intent closet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClosetActivity.class.getName(), closet.getComponent().getClassName());
        assertEquals(1, closet.getIntExtra("section_id", -1));

        // The screen hears of the subscription and reloads the user's status from the backend.
        long before = statusReloads();
        client.shouldOverrideUrlLoading(subscribe, GBEndpointConfig.getsCompleteSubscriptionUrl() + "?order=7");
        pumpUntil(() -> statusReloads() == before + 1);
        // Setting GUEST just before the gift page link and reading SUBSCRIBER right after it, with
        // no wait, shows the link itself changed the status.
        GBAppConfig.setsUserStatus("GUEST");
        client.shouldOverrideUrlLoading(subscribe, "http://127.0.0.1:18080/web/pages/gift-subscription-thank-you");
        assertEquals("SUBSCRIBER", GBAppConfig.getUserStatus());
    }

    @Test
    public void upgradeFromTheMoreMenuOpensInTheAppWithTheSessionInItsCookiesNotItsAddress() {
        // The member's profile makes the menu a subscriber's, with its UPGRADE entry.
        GlobalDataFetcher.getUserStatus();
        // The status has to reach SUBSCRIBER before the activity is built, since the menu below
        // must contain an UPGRADE group.
        pumpUntil(() -> "SUBSCRIBER".equals(GBAppConfig.getUserStatus()));
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        activity.findViewById(R.id.menuItemMoreOption).performClick();
        pumpUntil(() -> activity.findViewById(R.id.menuList) != null
                && ((ExpandableListView) activity.findViewById(R.id.menuList)).getExpandableListAdapter() != null);
        ExpandableListView menu = activity.findViewById(R.id.menuList);
        int upgrade = 0;
        // The search has no upper bound, so it relies on some group being named UPGRADE.
        while (!"UPGRADE".equals(((MenuItem) menu.getExpandableListAdapter().getGroup(upgrade)).getName())) {
            upgrade++;
        }
        // The group's index is used as flat position and id, which matches while no group above it
        // is expanded.
        menu.performItemClick(menu.getChildAt(upgrade), upgrade, upgrade);
        assertEquals(GBEndpointConfig.getsUpgradeUrl() + "?webView=android", shadowOf(page(activity)).getLastLoadedUrl());
        // The asserted address above is exactly the upgrade URL plus ?webView=android, and the
        // session's cookie name=value must be in the CookieManager jar for the domain. Together
        // these show the session travels in cookies, not in the address.
        String session = Preference.getInstance(activity).getCookieName() + "=" + Preference.getInstance(activity).getCookieValue();
        String cookies = CookieManager.getInstance().getCookie(GBEndpointConfig.getDomainURL());
        assertTrue(cookies, cookies != null && cookies.contains(session));
    }

    @Test
    public void aClosetLinkWithFurtherParametersOpensItsSectionAndKeepsThePage() {
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        activity.addWebViewFragment(GBActivity.FROM_COMPANY);
        WebView web = page(activity);
        // A relative closet link with an extra parameter and a fragment still maps section=3 to
        // section_id 2, and the page's WebView stays visible after it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "/a/closet/?section=3&from=page#top");
        Intent closet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClosetActivity.class.getName(), closet.getComponent().getClassName());
        assertEquals(2, closet.getIntExtra("section_id", -1));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void embeddedBrowserOpensACustomTabInTheBrowserThatOffersOne() {
        GBLoyaltyActivity activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        String url = "http://127.0.0.1:18080/web/faq";
        // No browser offers custom tabs: a plain view of the page.
        activity.openEmbededBrowser(url, false);
        // With no custom-tabs browser registered, the page leaves through startActivityForResult
        // as a plain ACTION_VIEW with no package, so the system picks the handler.
        Intent plain = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals(url, plain.getDataString());
        assertNull(plain.getPackage());

        // A browser with the custom tabs service: the page opens in it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registered for an http ACTION_VIEW intent so that it resolves as a browser; the same
        // package is registered below for the custom tabs service action.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), browser);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.chrome";
        service.serviceInfo.name = "CustomTabs";
        packages.addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService")
                .setPackage("com.android.chrome"), service);
        activity.openEmbededBrowser(url, true);
        // This time the intent goes through startActivity to that package and carries the custom
        // tabs session extra.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(url, tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }
}

/*
 * Hosts an in-app web page chosen by the "ClickFrom" argument, adding app cookies, a
 * "webView=android" query flag and a toolbar with back, close, title, cart and logo. onCreateView
 * resolves the start address through getUrl, except for the shop page, whose address comes from a
 * POST to a sign-on endpoint whose callback loads the redirect. A WebViewClient sends links that
 * match closet, product, mail and other patterns to native screens or events, and loads everything
 * else in place. Back presses walk the web history until removeStaticWebView sets
 * forceCloseWebView or the history runs out.
 */
package com.garmevel.gbcloset.WebView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.popupbridge.PopupBridge;
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.collections.events.InAppBrowserEvent;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Fragment that also answers the activity's back navigation through onBackPressed, consuming it
 * while the web view still has history.
 */
public class StaticWebViewFragment extends GBFragment implements IScreenNavigationHandler {
    private ObservableWebView mWebView;
    private TextView titleTextView;
    private ImageView crossImageView;
    private ImageView backImageView;

    // Cart and Logo View:
    private FrameLayout mCartFrameLayout;
    private TextView mCartTextView;
    private ImageView mCartImageView;
    private ImageView mShopLogoImageView;

    public ProgressBar progressBar;

    private Bundle bundle;
    /**
     * Holds the "ClickFrom" value read in onCreateView; Bundle.getInt gives 0 when the key is
     * absent, so -1 only lasts until the view is created.
     */
    private int urlId = -1;
    /**
     * Records whether the reactivation view was visible when this page opened, so onDestroy shows
     * it again only in that case.
     */
    private boolean lastVisibilityStateReactivation;
    /**
     * Set by removeStaticWebView so that canGoBack turns false and the next back press closes the
     * page instead of stepping through web history.
     */
    private boolean forceCloseWebView;
    private boolean isSubscribeEventAlreadyPublished;

    /**
     * Set by onPageStarted once the account URL loads and never cleared here, so the cancel check
     * in onLoadResource stays on for the rest of the fragment's life.
     */
    private boolean mFromAccountPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view, container, false);
        forceCloseWebView = false;

        // getArguments must not be null here, since the next line reads from it without a check.
        bundle = getArguments();
        urlId = bundle.getInt("ClickFrom");

        // Hides the reactivation UI while this page is shown, after storing its visibility for
        // onDestroy.
        if (((GBActivity) getContext()) != null && ((GBActivity) getContext()).getReactivationView() != null) {
            lastVisibilityStateReactivation = ((GBActivity) getContext()).getReactivationView().getReactivationViewVisibility() == View.VISIBLE;
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(false);
        }

        mWebView = view.findViewById(R.id.webView);
        mCartFrameLayout = view.findViewById(R.id.cart_fl);

        backImageView = view.findViewById(R.id.web_view_cross_button);

        crossImageView = view.findViewById(R.id.web_view_back_button);
        titleTextView = view.findViewById(R.id.web_view_textView);
        progressBar = view.findViewById(R.id.web_view_progress_bar);

        mCartImageView = view.findViewById(R.id.ic_cart_image_view);
        mCartTextView = view.findViewById(R.id.cart_text_view);
        mShopLogoImageView = view.findViewById(R.id.gb_shop_logo);

        // This button hands the press to the activity, which may send it back to onBackPressed
        // below and so step back in web history.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Closing skips web history and removes the fragment, or closes it through the activity,
        // in removeStaticWebView.
        crossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeStaticWebView();
            }
        });

        // Stays hidden behind the progress bar until onPageFinished, so half-loaded pages are not
        // shown.
        mWebView.setVisibility(View.GONE);
        // Together with multiple-window support, this makes the WebView report target=_blank and
        // window.open requests to onCreateWindow below instead of handling them silently.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString(GBAppConfig.getUAInApp());

        String url = null;
        // When offline, url stays null, so the web view is never loaded and stays hidden, and only
        // the toast is shown.
        boolean isConnected = NetworkService.getConnectivityInfo().isConnected(getActivity());
        if (!isConnected) {
            progressBar.setVisibility(View.GONE);

            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        } else {
            String deeplinkParams = null;
            if (bundle.containsKey("DeepLinkParams")) {
                deeplinkParams = bundle.getString("DeepLinkParams");
            }
            String genericPageURL = null;
            if (bundle.containsKey("GenericPageUrl")) {
                genericPageURL = bundle.getString("GenericPageUrl");
            }

            // The shop branch drops getUrl's return value, so url stays null and nothing is loaded
            // at the end of this method; the SSO callback inside getUrl loads the page later.
            if (urlId == GBActivity.FROM_GB_SHOP) {
                mCartFrameLayout.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
                mShopLogoImageView.setVisibility(View.VISIBLE);

                // The shop page is loaded from the SSO redirect
                getUrl(urlId, deeplinkParams, genericPageURL);
            } else if (urlId == GBActivity.FROM_GUEST_SIGN_UP) {
                // Hide Back, Cross and Header
                titleTextView.setVisibility(View.GONE);
                crossImageView.setVisibility(View.GONE);
                ImageView gbLogo = view.findViewById(R.id.gb_logo_web_view);
                gbLogo.setVisibility(View.VISIBLE);

                url = getUrl(urlId, deeplinkParams, genericPageURL);

            } else {
                url = getUrl(urlId, deeplinkParams, genericPageURL);
            }

            // The same A/B check appears again in onScroll, where it keeps the bottom menu from
            // being moved on this page.
            if (urlId == GBActivity.FROM_SUBSCRIBE && GBServices.Companion.getAbTestingService().isVariationActive(
                    "BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                // Hide the close button of the subscribe page while the bottom menu is visible.
                crossImageView.setVisibility(View.GONE);
            }
        }

        // 'webView' parameter marks the page as opened inside the app
        StringBuilder builder = new StringBuilder(url != null ? url : "");
        // Adds '&' if the URL already has a query, otherwise '?'; for example "/faq" becomes
        // "/faq?webView=android" and "/faq?a=1" becomes "/faq?a=1&webView=android".
        builder.append(builder.indexOf("?") >= 0 ? "&" : "?").append("webView").append("=").append("android");

        titleTextView.setText(getResources().getString(R.string.loading));
        // The progress bar was hidden in the offline branch, so it is shown again only when a load
        // can happen.
        if (isConnected) {
            progressBar.setVisibility(View.VISIBLE);
        }

        mCartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push Shop Cart View Event:
                GBGoogleAnalytics.pushCustomEvent("GB Outlet", "GB Outlet",
                        "TapGBOutletCart", "");
                // Loads the cart inside the same web view, so it joins the history that the back
                // button walks.
                mWebView.loadUrl(GBEndpointConfig.getGbShopCartUrl());
            }
        });

        // Set the session cookies for the domain
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are written before the loadUrl below, so the first request already carries the
        // session and the access token.
        String domain = GBEndpointConfig.getDomainURL();

        LOG.debug("DynamicWebViewFragment >> onCreateView url is " + domain);
        // Writes the stored session cookie and the auth token, and then writes the auth token
        // again as a cookie of its own.
        CookieManager.getInstance().setCookie(domain, cookieMaker());
        CookieManager.getInstance().setCookie(domain, GBAppConfig.getAuthHeaderKey() + "=" + GBAppConfig.getApiAccessToken() + ";" + "path=/");

        // Skipped when offline and for the shop page, which loads from the SSO callback instead.
        if (url != null) {
            mWebView.loadUrl(builder.toString());
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test gives the link the user tapped, which is the address the page asked
                // to open in a new window.
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                String data = hitTestResult.getExtra();

                // Example: ".../products/shirt?from=shop" is cut to "/products/shirt?from=shop"
                // and becomes "/products/shirt/reviews", the action passed to ProductActivity.
                if (data != null && data.contains("products/") && data.contains("from=shop")) {
                    data = data.substring(data.indexOf("/products"));
                    data = data.replace("?from=shop", "/reviews");

                    Intent i = new Intent(StaticWebViewFragment.this.getActivity(), ProductActivity.class);
                    i.setAction(data);
                    StaticWebViewFragment.this.startActivity(i);
                }

                // Returning false means no new window is created, so the popup never opens in the
                // web view.
                return false;
            }
        });

        // Copied into a final local so the anonymous client can read it; it is null for the shop
        // page and when offline.
        final String originalUrl = url;
        mWebView.setWebViewClient(new WebViewClient() {
            // Last URL reported through OnUrlChanged, compared without regard to case, so
            // navigating to the same address twice sends only one event.
            String lastUrl = originalUrl;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // The page's favicon request is treated as a sign that the account page's DOM is
                // loaded, and then a script checks for the cancel marker.
                if (mFromAccountPage && url != null && url.contains("//cdn.shopify.com/s/files")
                        && url.contains("assets/favicon.png")) {
                    mWebView.evaluateJavascript(
                            "(function() { var cancelled = $('#mobile-app-cancel-indicator'); return !!(cancelled && cancelled.length > 0);})()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String isCancelled) {
                                    // evaluateJavascript returns the value as JSON text, so the
                                    // result is "true" or "false"; the Boolean constructor is true
                                    // only for "true", ignoring case.
                                    if (new Boolean(isCancelled)) {
                                        GlobalDataFetcher.getUserStatus();
                                    }
                                }
                            });
                }

                // Paypal Identification
                if (url != null && url.contains("paypal")
                        && url.contains("braintree-frame.html")) {
                    try {
                        view.loadUrl("javascript:(function() { if (!window.$) return; "
                                + "$('body').css('height', '" + getHeight() + "px').css('overflow', 'scroll');"
                                + "window.setTimeout(function() { $(window).scrollTop(0);}, 500); })()");
                        PopupBridge.newInstance(StaticWebViewFragment.this.getActivity(), view);
                    } catch (Exception e) {
                    }
                }

                if (url != null && (url.contains("updatecartindicator") || url.contains("cartcountfetchindicator"))) {
                    mWebView.evaluateJavascript(
                            "(function() { var item = $('.cart-total-items .count').text(); return item;})()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String cartItem) {
                                    String actualCartCount = null;
                                    try {
                                        // The script's result arrives as a quoted JSON string, so
                                        // the first and last characters are removed: "\"3\""
                                        // becomes "3". A null or too-short result throws and the
                                        // count falls back to "0".
                                        actualCartCount = cartItem.substring(1, cartItem.length() - 1);
                                    } catch (Exception e) {
                                        LOG.debug("Catch Out Of Bound Exception For Cart Count" + e);
                                        actualCartCount = "0";
                                    }
                                    mCartTextView.setText(actualCartCount);
                                }
                            });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Fires OnUrlChanged before any native handling below, so listeners see every new
                // address, including those that end up opening other screens.
                if (url != null && !url.equalsIgnoreCase(lastUrl)) {
                    LOG.debug("Url changed, firing OnUrlChanged(): lastUrl: " + lastUrl + ", currUrl: " + url + ";org: "
                            + originalUrl);
                    EventBus.getDefault().post(new InAppBrowserEvent.OnUrlChanged(urlId, originalUrl, url, lastUrl));
                    lastUrl = url;
                }

                // Every navigation first hides the page behind the spinner; onPageFinished undoes
                // it for loads, and the closet branch undoes it at once because no load follows.
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Open the closet screen for closet links
                if (url != null && url.contains("/a/closet/")) {

                    int openIndex = 0;
                    if (url.contains("section=")) {
                        String sectionDelimiter = "section=";
                        String[] parts = url.split(sectionDelimiter);
                        // Example: "...?section=3&x=1" splits to "3&x=1", cut at '&' or '#' to
                        // "3", giving openIndex 2, so the URL's 1-based section becomes the
                        // 0-based "section_id". A non-numeric value makes parseInt throw
                        // NumberFormatException, and nothing here catches it.
                        openIndex = Integer.parseInt(parts[1].split("[&#]")[0], 10);
                        openIndex--;
                    }
                    Intent closetIntent = new Intent(StaticWebViewFragment.this.getActivity(), ClosetActivity.class);
                    closetIntent.putExtra("section_id", openIndex);
                    closetIntent.putExtra("override_back", true);
                    StaticWebViewFragment.this.startActivity(closetIntent);
                    mWebView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // Returns before the load at the end of this method, so the web view stays on
                    // its current page.
                    return true;
                }

                // ******** Handling Deeplinks in webview ***************************

                if (url != null && url.contains("gift-subscription-thank-you")) {
                    // Marks the user as a subscriber and posts a sticky
                    // SubscribeNotificationEvent, which reaches subscribers that register later.
                    GBAppConfig.setsUserStatus("SUBSCRIBER");
                    isSubscribeEventAlreadyPublished = true;
                    EventBus.getDefault().postSticky(new EventBusEvents.SubscribeNotificationEvent(null));

                    GBGoogleAnalytics.pushCustomEvent("Subscribe", "Subscribe",
                            "SubscribeSuccess", GBAppConfig.getUUID());

                }

                // opens mail intent
                if (url != null && url.startsWith("mailto:")) {
                    // Parses the mailto address into recipient, subject, body and cc for a mail
                    // app chooser, then reloads the current page, since returning true stops the
                    // navigation.
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = newEmailIntent(StaticWebViewFragment.this.getActivity(), mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(),
                            mailTo.getCc());
                    startActivity(i);
                    view.reload();
                    return true;
                }

                // open the PDP page
                if (url != null && url.contains("/products/") && !url.contains("shop")) {
                    String productPath = url.substring(url.indexOf("/products"));
                    Intent i = new Intent(StaticWebViewFragment.this.getActivity(), ProductActivity.class);
                    i.setAction(productPath);
                    StaticWebViewFragment.this.startActivity(i);
                    view.reload();
                    return true;
                }

                if (url != null && url.contains("/pages/successful-upgrade/")) {
                    GlobalDataFetcher.getUserRewardsPoints();
                }

                // open your clothing page.
                if (url != null && url.contains("/pages/find-your-style")) {
                    // Replaces the back stack with the new-arrivals screen; since no return
                    // follows, the URL is still loaded in this web view afterwards.
                    Intent intent = ScreenDispatcher.getIntentForLandingPath("/collections/new-arrivals");
                    clearBackStack();
                    ScreenDispatcher.startActivity(StaticWebViewFragment.this.getActivity(), intent, null, (GBActivity) StaticWebViewFragment.this.getActivity(), false);
                }

                // Compares the address with its query removed, so the completion page counts
                // whatever parameters it carries.
                if (url != null && GBEndpointConfig.getsCompleteSubscriptionUrl().equals(getUrlWithoutParameters(url))) {
                    GBGoogleAnalytics.pushCustomEvent("Subscribe", "Subscribe",
                            "SubscribeSuccess", GBAppConfig.getUUID());
                    EventBus.getDefault().postSticky(new EventBusEvents.SubscribeNotificationEvent(null));
                }

                // Close the subscribe web view once it reaches new arrivals
                if (urlId == GBActivity.FROM_SUBSCRIBE && url != null && url.contains("clothing/new-arrivals")) {
                    // Removes the fragment, but the URL below is still passed to loadUrl on the
                    // web view that is being removed.
                    removeStaticWebView();
                }

                // Privacy policy consent decides whether logs may be accessed
                if (url != null && url.contains("webview_privacypolicy")) {
                    // Only the exact text "webview_privacypolicy&value=1" grants log access; any
                    // other value for this marker denies it.
                    if (url.contains("webview_privacypolicy&value=1")) {
                        NordatixConfig.userConfig.setLogAccess(true);
                    } else {
                        NordatixConfig.userConfig.setLogAccess(false);
                    }
                    removeStaticWebView();
                }

                // Loading Webview Data
                if (!url.contains("webview_privacypolicy")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Uses an exact string match, so the account page reached with extra query
                // parameters does not set the flag.
                if (url.equals(GBEndpointConfig.getsAccountUrl())) {
                    mFromAccountPage = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide the progress bar
                progressBar.setVisibility(View.GONE);

                // set the title
                titleTextView.setText(view.getTitle());

                // show the webview as loading has finished
                mWebView.setVisibility(View.VISIBLE);
            }

            // Builds an ACTION_SEND intent with type "message/rfc822" so that mail apps handle it;
            // cc is added only when the mailto link has one.
            public Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                if (cc != null) intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
                intent.setType("message/rfc822");
                return intent;
            }
        });

        // Hide the bottom menu while scrolling down and show it while scrolling up.
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {

                // Leaves the bottom menu alone on the subscribe page when the A/B variation keeps
                // it visible.
                if (urlId == GBActivity.FROM_SUBSCRIBE && GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                        "BottomNavigationMenuVisible")) {
                    return;
                }

                // A larger y means the content moved down, so the menu hides; a smaller y shows
                // it, and equal values change nothing.
                if (y > oldY) {
                    if (((GBActivity) getActivity()).getBottomNavigationMenu() != null) {
                        ((GBActivity) getActivity()).getBottomNavigationMenu().showMenu(false, true);
                    }
                } else if (y < oldY) {
                    if (((GBActivity) getActivity()).getBottomNavigationMenu() != null) {
                        ((GBActivity) getActivity()).getBottomNavigationMenu().showMenu(true, true);
                    }
                }

            }
        });

        return view;
    }

    /**
     * Builds "name=value;domain=closet.example;authKey=token;path=/" from the stored session
     * cookie and the app's access token. Only whether the value is present is logged, never the
     * value itself.
     */
    public String cookieMaker() {
        String cookieName = Preference.getInstance(getActivity().getApplicationContext()).getCookieName();
        LOG.debug("Cookie Name:" + cookieName);

        String cookieValue = Preference.getInstance(getActivity().getApplicationContext()).getCookieValue();
        LOG.debug("Cookie Value present:" + (cookieValue != null));

        return (cookieName + "=" + cookieValue + ";domain=closet.example;" + GBAppConfig.getAuthHeaderKey() + "="
                + GBAppConfig.getApiAccessToken() + ";" + "path=/");
    }

    /**
     * Maps the ClickFrom key to a page URL and, as a side effect, sets whether backImageView is
     * visible. genericPageURL is the starting value, so FROM_GENERIC_LANDING_PAGE returns it
     * unchanged, while every other case except the shop overwrites it; an unknown key throws
     * IllegalArgumentException.
     */
    public String getUrl(int key, String deeplinkParams, String genericPageURL) {
        String url = genericPageURL;
        switch (key) {
            case GBActivity.FROM_FAQ:
                url = GBEndpointConfig.getsFaq();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_REFER:
                url = GBEndpointConfig.getsReferAFriend();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_COMPANY:
                url = GBEndpointConfig.getsCompanyUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;

            case GBActivity.FROM_HOW_IT_WORKS:
                url = GBEndpointConfig.getsHowItWorks();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_BLOG:
                url = GBEndpointConfig.getsBlog();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_TERMS_OF_SERVICE:
            case GBActivity.FROM_SIGN_UP_TERMS_AND_CONDITION:
                url = GBEndpointConfig.getsTermAndService();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_PRIVACY:
            case GBActivity.FROM_SIGN_UP_PRIVACY_POLICY:
                url = GBEndpointConfig.getsPrivacyUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_SOCIAL:
                url = GBEndpointConfig.getsSocialMediaUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_ACCOUNTS:
                url = GBEndpointConfig.getsAccountUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_UPGRADE:
                url = GBEndpointConfig.getsUpgradeUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_ABOUT_GB_REWARDS:
                url = GBEndpointConfig.getsAboutGbRewardsUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_UPDATE_PAYMENT:
                url = GBEndpointConfig.getUpdatePaymentUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_BILLINGS:
                url = GBEndpointConfig.getBillingUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_SAVILLE_ROW_STYLE_QUIZ_CTA:
                url = GBEndpointConfig.getSegmentQuizUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_GUEST_SIGN_UP:
                url = GBEndpointConfig.getGuestActivationFlowInitiationUrl();
                backImageView.setVisibility(View.GONE);
                break;
            case GBActivity.FROM_GB_SHOP:
                // A generic page URL takes precedence; otherwise deeplinkParams is appended as raw
                // text to the shop URL, with no separator added.
                if (url == null) {
                    url = GBEndpointConfig.getGbShopUrl();
                    if (!TextUtils.isEmpty(deeplinkParams)) {
                        url += deeplinkParams;
                    }
                }

                // POSTs the checkout URL to the shop SSO endpoint as a form asking for JSON; the
                // reply's redirect URL, opened in the web view, is what loads the shop page.
                GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getShopSSOUrl());
                request.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                request.setType(GBHttpClient.GBRequestType.POST);

                HashMap<String, String> postContent = new HashMap<>();
                postContent.put("checkout_url", url);
                postContent.put("site", "shop");
                postContent.put("output", "json");

                try {
                    // If encoding fails, an error toast is shown, the activity goes back, and
                    // break skips the request, so the shop never loads.
                    request.setPostData(request.getPOSTQuery(postContent));
                } catch (UnsupportedEncodingException e) {
                    ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                    getActivity().onBackPressed();
                    break;
                }

                NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes downloaderStatusCode, Object output) {
                        // The reply can arrive after the fragment is gone, so the callback stops
                        // there rather than touching the web view or the activity.
                        if (!StaticWebViewFragment.this.isAdded() || StaticWebViewFragment.this.isRemoving() || StaticWebViewFragment.this.isDetached()) {
                            return;
                        }
                        if (downloaderStatusCode == GBDownloaderStatusCodes.SUCCESS) {
                            LoginApiObjects loginApiObjects = (LoginApiObjects) output;
                            // A status code of 0 is treated as success; any other code, a missing
                            // redirect or a failed download all end with the same error toast and
                            // a back press.
                            if (loginApiObjects.getStatus().getCode() == 0) {
                                if (loginApiObjects.getRedirectedUrl() != null) {
                                    mWebView.loadUrl(loginApiObjects.getRedirectedUrl());
                                } else {
                                    ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                                    getActivity().onBackPressed();
                                }
                            } else {
                                ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                                getActivity().onBackPressed();
                            }
                        } else {
                            ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                            getActivity().onBackPressed();
                        }
                    }
                }, LoginApiObjects.class);

                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_REDEEM:
                url = GBEndpointConfig.getRedeemUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_GENERIC_LANDING_PAGE:
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_SAVILLE_ROW_COLLECTION:
                url = GBEndpointConfig.getStylePickUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            case GBActivity.FROM_SUBSCRIBE:
                url = GBEndpointConfig.getsSubscribeUrl();
                backImageView.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("Invalid argument: " + key);
        }
        return url;
    }

    /**
     * Method gets the device height in DP, plus a margin of 200
     */
    public int getHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to density-independent units and adds 200; for example, 1920 px at
        // density 3.0 gives 640 + 200 = 840, the value the PayPal script uses as body height.
        return (int) (metrics.heightPixels / metrics.density) + 200;
    }

    public boolean canGoBack() {
        // False once forceCloseWebView is set, so a forced close is not taken over by web history.
        return mWebView != null && mWebView.canGoBack() && !forceCloseWebView;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * handles on cancel button.
     */
    public void removeStaticWebView() {
        GBActivity gbActivity = (GBActivity) getActivity();
        // Inside ClosetNBCActivity the fragment is closed through that activity's back handling;
        // elsewhere it is found by its "StaticWebViewFragment" tag and removed directly.
        if (getActivity() instanceof ClosetNBCActivity) {
            forceCloseWebView = true;
            getActivity().onBackPressed();
        } else {
            gbActivity
                    .removeFragment((StaticWebViewFragment) gbActivity.getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment"),
                            gbActivity.getSupportFragmentManager());
            // Clears the activity-wide flag that records that a static web view is attached.
            GBActivity.isWebViewAttached = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posts a StaticWebViewCloseEvent on every detach, whichever path removed the fragment.
        EventBus.getDefault().post(new EventBusEvents.StaticWebViewCloseEvent(null));
    }

    @Override
    public void onDestroy() {
        // Brings back the reactivation UI hidden in onCreateView, only if it was visible then and
        // the context is still a GBActivity.
        if (lastVisibilityStateReactivation && (GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null) {
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the press when the web view stepped back, and false to let the
        // activity handle it.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            // Rebuilds the URI without its query and keeps the fragment: "/complete?ref=1#top"
            // becomes "/complete#top". When the URL does not parse, an empty string is returned
            // instead of throwing.
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}

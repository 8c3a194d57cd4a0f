/*
 * Shows a shop page inside a WebView after trading the target shop address for a single-sign-on
 * redirect address, and keeps the native header (dropdown title, cart badge) and the host's bottom
 * menu in step with what the page does. onCreateView reads the fragment arguments, configures the
 * WebView and cookies, and calls getUrl when the origin is the shop and the network is up;
 * getUrl's POST response supplies the address that is actually loaded. The WebViewClient then
 * intercepts navigations: some open native screens (closet, product, email), and some post
 * analytics or EventBus events before loading. Loaded resource URLs are matched against the
 * navigation menu held statically by ShopNavigationMenuPresenter, which updates mShopTitle and the
 * menuPos/subMenuPos pair later handed to ShopNavMenuFragment.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braintreepayments.popupbridge.PopupBridge;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.Menu;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.SubMenu;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.SubMenu2;
import com.garmevel.gbcloset.WebView.ObservableWebView;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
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
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Shop Nav Static WebView Fragment.
 */

public class ShopNavStaticWebViewFrag extends GBFragment {

    /**
     * The fragment arguments, kept so onCreateView can read the optional "DeepLinkParams" and
     * "GenericPageUrl" keys after the fixed ones.
     */
    private Bundle bundle;
    public ProgressBar progressBar;
    private TextView titleTextView;
    private ImageView backImageView, crossImageView, mCartImageView;
    private ObservableWebView mWebView;
    private boolean mFromAccountPage = false;
    private FrameLayout mCartFrameLayout;
    private TextView mCartTextView;
    /**
     * Origin code read from "ClickFrom". Only GBActivity.FROM_GB_SHOP starts a page load, and
     * FROM_SUBSCRIBE changes how the new-arrivals URL is handled in shouldOverrideUrlLoading.
     */
    private int urlId = -1;
    private String shopNavigationTitle = "";
    private TextView mDropdownTitle;
    private ImageView mDropDownArrow;
    private LinearLayout mDropdownShopLayout;
    private ShopNavigationMenuPresenter mShopNavigationMenuPresenter;
    /**
     * Start from the arguments, are overwritten by getShopNavigationMenuTitle whenever a loaded
     * resource matches a menu entry, and are passed to ShopNavMenuFragment so it can open at the
     * current selection.
     */
    private int subMenuPos, menuPos;
    /**
     * Title of the last matched third-level menu entry; the WebViewClient copies it into the
     * dropdown after each match.
     */
    private String mShopTitle = "GB OUTLET";

    public ShopNavStaticWebViewFrag() {
        // Created at construction so the dropdown click handler can ask it to load menu data when
        // the shared menu list is still null.
        mShopNavigationMenuPresenter = new ShopNavigationMenuPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_nav_static_webview_fragment, container, false);
        // getArguments() must not be null here. Int keys that are absent read as 0 through
        // Bundle.getInt.
        bundle = getArguments();
        urlId = bundle.getInt("ClickFrom");
        shopNavigationTitle = bundle.getString("navigationTitle");
        subMenuPos = bundle.getInt("subMenuPos");
        menuPos = bundle.getInt("menuPos");

        Log.e("WebView", "" + subMenuPos + " menu position " + menuPos);
        mWebView = rootView.findViewById(R.id.webView_shop);
        mCartFrameLayout = rootView.findViewById(R.id.cart_fl_shop);
        backImageView = rootView.findViewById(R.id.web_view_back_button_shop);
        crossImageView = rootView.findViewById(R.id.web_view_cross_button_shop);
        titleTextView = rootView.findViewById(R.id.web_view_textView_shop);
        progressBar = rootView.findViewById(R.id.web_view_progress_bar_shop);
        mCartImageView = rootView.findViewById(R.id.ic_cart_image_view_shop);
        mCartTextView = rootView.findViewById(R.id.cart_text_view_shop);
        mDropdownShopLayout = rootView.findViewById(R.id.ll_navigation_dropdown_shop);
        mDropdownTitle = rootView.findViewById(R.id.tv_dropdown_text_shop);
        mDropDownArrow = rootView.findViewById(R.id.img_navigation_arrow_shop);

        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("GB Outlet", "GB Outlet", "TapGBOutletBack", "");
                getActivity().onBackPressed();
            }
        });

        crossImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeStaticWebView();
            }
        });
        // The WebView stays hidden until onPageFinished, so the progress bar shows in its place
        // while the SSO request and the first load run.
        mWebView.setVisibility(View.GONE);

        // Together with multiple-window support, this lets page scripts open windows; those
        // requests reach onCreateWindow on the chrome client below instead of replacing the
        // current page.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString(GBAppConfig.getUAInApp());

        // When offline, no request is made and the WebView stays hidden, so only the header and
        // the toast are shown.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();

        } else {
            progressBar.setVisibility(View.VISIBLE);
            String deeplinkURL = null;
            String genericUrl = null;
            if (bundle.containsKey("DeepLinkParams")) {
                deeplinkURL = bundle.getString("DeepLinkParams");
            }

            if (bundle.containsKey("GenericPageUrl")) {
                genericUrl = bundle.getString("GenericPageUrl");
            }

            // Only the shop origin loads anything here; for any other urlId the WebView is
            // configured but gets no page from this method.
            if (urlId == GBActivity.FROM_GB_SHOP) {
                mCartFrameLayout.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
                setShopNavigationTitle(shopNavigationTitle);
                getUrl(urlId, deeplinkURL, genericUrl);

            }
        }

        // Runs after the load has been started; onPageFinished later replaces this text with the
        // page's own title.
        titleTextView.setText(getResources().getString(R.string.loading));

        mCartImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("GB Outlet", "GB Outlet", "TapGBOutletCart", "");
                // The cart tap resets the dropdown to the default title and loads the cart page
                // directly, without the SSO exchange used by getUrl.
                setShopNavigationTitle("GB OUTLET");
                mWebView.loadUrl(GBEndpointConfig.getGbShopCartUrl());
            }
        });

        // Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Both cookies are set on the domain URL before any page loads, so the first request
        // already carries the stored session cookie and the auth token built by cookieMaker, plus
        // the token again with path "/".
        String url = GBEndpointConfig.getDomainURL();
        CookieManager.getInstance().setCookie(url, cookieMaker());
        CookieManager.getInstance().setCookie(url, GBAppConfig.getAuthHeaderKey() + "=" + GBAppConfig.getApiAccessToken() + ";" + "path=" + "/");
        mWebView.loadUrl(null);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                String url;
                String productPath = "";

                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                url = hitTestResult.getExtra();
                if (url != null) {
                    if (url.contains("products/") && url.contains("from=shop")) {
                        productPath = url.substring(url.indexOf("/products"));
                        productPath = productPath.replace("?from=shop", "/reviews");
                        Intent productIntent = new Intent(getActivity(), ProductActivity.class);
                        productIntent.setAction(productPath);
                        startActivity(productIntent);
                    }
                }
                return false;
            }
        });

        mDropdownShopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu list is static on the presenter's companion. When it exists,
                // ShopNavMenuFragment opens with the current title, cart count and positions;
                // otherwise this tap only starts loading the menu data and opens nothing.
                if (ShopNavigationMenuPresenter.Companion.getMNavigationListMenu() != null) {
                    ShopNavMenuFragment navMenuFragment = new ShopNavMenuFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("navMenuTitle", mDropdownTitle.getText().toString());
                    bundle.putString("navMenuClickFrom", "ShopNavStaticWebViewFrag");
                    bundle.putString("cartCount", mCartTextView.getText().toString());
                    bundle.putInt("subMenuPos", subMenuPos);
                    bundle.putInt("menuPos", menuPos);
                    navMenuFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Added over the activity container, not replaced, and put on the back stack,
                    // so pressing back removes the menu and leaves this page as it was.
                    fragmentTransaction.add(R.id.activity_shop_web_view, navMenuFragment, "ShopNavMenuFragment");
                    fragmentTransaction.addToBackStack("ShopNavMenuFragment");
                    fragmentTransaction.commit();
                    GBGoogleAnalytics.pushCustomEvent("GB Outlet", "GB Outlet", "TapGBOutletMenu", "");
                } else {
                    mShopNavigationMenuPresenter.loadShopNavigationData();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Last URL reported through OnUrlChanged. The case-insensitive comparison below means
            // repeated overrides for the same address post a single event.
            String lastUrl = null;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // check if we're redirecting to Braintree's paypal popup-bridge iframe
                if (url != null && url.contains("paypal") && url.contains("braintree-frame.html")) {
                    try {
                        view.loadUrl("javascript:" + "(function() { if (!window.$) return; $('body').css('height', '" + getHeight()
                                + "px').css('overflow', 'scroll');window.setTimeout(function() { $(window).scrollTop(0);}, 500); })()");

                        // start up PopupBridge
                        PopupBridge.newInstance(getActivity(), view);

                    } catch (Exception ex) {
                    }
                }

                // Resources with these marker names signal that the cart changed. The script reads
                // the count text from the page's cart element, and evaluateJavascript hands it
                // back as a JSON string, such as "\"3\"", which becomes 3 on the badge.
                if (url != null && (url.contains("updatecartindicator") || url.contains("cartcountfetchindicator"))) {

                    mWebView.evaluateJavascript("(function() { var item = $('.cart-total-items .count').text(); return item;})()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                            // The count stays "0" when the script result is null or shorter than
                            // two characters, because the substring below then throws.
                            String countString = "0";
                            try {
                                // strip the surrounding quotes of the returned JSON string
                                countString = s.substring(1, s.length() - 1);
                            } catch (Exception e) {
                            }

                            mCartTextView.setText(countString);

                        }
                    });
                } else if (url != null && !url.contains("updatecartindicator")) {
                    if (getShopNavigationMenuTitle(url)) {
                        mDropdownTitle.setText(mShopTitle);
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A null URL is neither reported nor stored, so lastUrl keeps the previous
                // address.
                if (url != null && !url.equalsIgnoreCase(lastUrl)) {
                    EventBus.getDefault().post(new InAppBrowserEvent.OnUrlChanged(urlId, null, url, lastUrl));
                    lastUrl = url;
                }
                // The view is hidden and the progress bar shown for every override, including
                // those handled natively below. onPageFinished, or the closet branch below, makes
                // the view visible again.
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Closet paths open ClosetActivity natively instead of loading. Because no page
                // load follows, the WebView and progress bar are restored here rather than in
                // onPageFinished.
                if (url != null && url.contains("/a/closet/")) {
                    int section_id = 0;

                    if (url.contains("section=")) {
                        // The text after "section=", up to the next "&" or "#", must be a base-10
                        // number. It is shifted to a zero-based index, so "section=3" gives
                        // section_id 2. Without the parameter, section 0 is used.
                        section_id = Integer.parseInt(url.split("section=")[1].split("[&#]")[0], 10) - 1;
                    }
                    Intent intent = new Intent(getActivity(), ClosetActivity.class);
                    intent.putExtra("section_id", section_id);
                    intent.putExtra("override_back", true);
                    startActivity(intent);
                    mWebView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return true;
                }

                // The gift thank-you page marks the user as a subscriber locally and posts a
                // sticky event, so subscribers that register later still receive it. Loading
                // continues after this.
                if (url != null && (url.contains("gift-subscription-thank-you"))) {
                    GBAppConfig.setsUserStatus("SUBSCRIBER");
                    EventBus.getDefault().postSticky(new EventBusEvents.SubscribeNotificationEvent(null));
                    GBGoogleAnalytics.pushCustomEvent("Subscribe", "Subscribe", "SubscribeSuccess", GBAppConfig.getUUID());
                }

                // mailto links open an email composer built from the parsed address, subject, body
                // and cc. The reload starts a new page load, whose onPageFinished shows the
                // WebView again after the override hid it.
                if (url != null && url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = newEmailIntent(getActivity(), mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    startActivity(i);
                    view.reload();
                    return true;
                }

                // Refreshes rewards points when the upgrade success page is reached; the page
                // itself still loads.
                if (url != null && url.contains("/pages/successful-upgrade/")) {
                    // for fetching rewards points
                    GlobalDataFetcher.getUserRewardsPoints();
                }
                // Clears the back stack and dispatches the new-arrivals landing screen, then falls
                // through to the load at the end like the other non-returning cases.
                if (url != null && url.contains("/pages/find-your-style")) {
                    Intent screenintent = ScreenDispatcher.getIntentForLandingPath("/collections/new-arrivals");
                    clearBackStack();
                    ScreenDispatcher.startActivity(getActivity(), screenintent, null, (GBActivity) getActivity(), false);
                }

                // Compares the address without its query string, so "…/complete?x=1" matches a
                // configured "…/complete". getUrlWithoutParameters returns "" for addresses it
                // cannot parse.
                if (url != null && GBEndpointConfig.getsCompleteSubscriptionUrl().equals(getUrlWithoutParameters(url))) {
                    GBGoogleAnalytics.pushCustomEvent("Subscribe", "Subscribe", "SubscribeSuccess", GBAppConfig.getUUID());
                    EventBus.getDefault().postSticky(new EventBusEvents.SubscribeNotificationEvent(null));
                }

                // A subscribe-origin flow that reaches new arrivals closes this fragment; the load
                // below is still issued.
                if (urlId == GBActivity.FROM_SUBSCRIBE && url != null && url.contains("clothing/new-arrivals")) {
                    removeStaticWebView();
                }

                // Every override not handled natively loads in this same WebView and returns true,
                // keeping navigation inside the fragment.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the view at each page start, including reloads and redirects that did not
                // pass through shouldOverrideUrlLoading.
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // The flag is set when the account page starts loading; nothing in this class
                // clears it again.
                if (url.equals(GBEndpointConfig.getsAccountUrl())) {
                    mFromAccountPage = true;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished load, so the title text tracks the page's document title.
                progressBar.setVisibility(View.GONE);
                titleTextView.setText(view.getTitle());
                mWebView.setVisibility(View.VISIBLE);
            }

            // Builds an ACTION_SEND intent with type "message/rfc822" so email apps are offered.
            // The address and cc are wrapped in one-element arrays, as those extras take arrays,
            // and cc is left out when null.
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
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {


            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                // t is the new vertical scroll offset. Scrolling further down the content hides
                // the host's bottom menu, scrolling back up shows it, and an unchanged offset does
                // nothing. A host without a bottom menu is skipped.
                if (t > oldt) {
                    if (((GBActivity) getActivity()).getBottomNavigationMenu() != null) {
                        ((GBActivity) getActivity()).getBottomNavigationMenu().showMenu(false, true);
                    }
                } else if (t < oldt) {
                    System.out.println("Swipe Down");
                    if (((GBActivity) getActivity()).getBottomNavigationMenu() != null) {
                        ((GBActivity) getActivity()).getBottomNavigationMenu().showMenu(true, true);
                    }
                }
            }
        });
        return rootView;

    }

    /**
     * A null or empty title falls back to "GB OUTLET".
     */
    private void setShopNavigationTitle(String shopNavigationTitle) {
        if (!TextUtils.isEmpty(shopNavigationTitle))
            mDropdownTitle.setText(shopNavigationTitle);
        else
            mDropdownTitle.setText("GB OUTLET");
    }

    /**
     * Cookie Maker.
     * @return cookie
     */
    public String cookieMaker() {
        // Builds "name=value;domain=…;" from the stored session cookie, then appends
        // "key=token;path=/" from the app config, giving one string with both pairs.
        String cookie = "";
        String cookieKey, cookieValue, accessTokenValue, cookieName;
        accessTokenValue = GBAppConfig.getApiAccessToken();
        cookieKey = GBAppConfig.getAuthHeaderKey();
        cookieValue = Preference.getInstance(getActivity().getApplicationContext()).getCookieValue();
        cookieName = Preference.getInstance(getActivity().getApplicationContext()).getCookieName();

        cookie = cookieName + "=" + cookieValue + ";" + "domain=" + "shop" + "." + "example" + ";";

        cookie += cookieKey + "=" + accessTokenValue + ";" + "path=" + "/";

        return cookie;
    }

    /**
     * Builds the shop url, requests its SSO redirect URL and loads the redirect URL.
     *
     * @param id the url id, only the shop id is supported
     * @param deeplinkUrl path appended to the shop url when no generic url is given
     * @param genericUrl url used instead of the shop url, if not null
     * @return the url that was requested
     */
    public String getUrl(int id, String deeplinkUrl, String genericUrl) {
        // A non-null genericUrl wins outright. Otherwise the deep link is appended with no
        // separator: with shop URL "S" and deep link "/sale", the result is "S/sale". That address
        // is sent as checkout_url in a form POST to the SSO endpoint, with site "shop" and output
        // "json", and the response is parsed as LoginApiObjects.
        String url = "";
        switch (id) {
            case GBActivity.FROM_GB_SHOP:
                if (genericUrl != null) {
                    url = genericUrl;
                } else {
                    url = GBEndpointConfig.getGbShopUrl();
                    if (!TextUtils.isEmpty(deeplinkUrl)) {
                        url = url + deeplinkUrl;
                    }
                }

                GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getShopSSOUrl());
                request.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                request.setType(GBHttpClient.GBRequestType.POST);

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("checkout_url", url);
                map.put("site", "shop");
                map.put("output", "json");

                // If the form cannot be encoded, a toast is shown, the activity goes back, and the
                // URL is returned without any request being sent.
                try {
                    request.setPostData(request.getPOSTQuery(map));
                }  catch (UnsupportedEncodingException e) {
                    ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
                    getActivity().onBackPressed();
                    return url;
                }

                // The callback runs later, so it does nothing once the fragment is no longer added
                // or is being removed or detached. Only a SUCCESS status with code 0 and a
                // non-null redirect address loads a page; every other outcome shows a toast and
                // goes back.
                NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes status, Object response) {
                        if (isAdded() && !isRemoving() && !isDetached()) {
                            if (status == GBDownloaderStatusCodes.SUCCESS) {
                                LoginApiObjects loginApiObjects = (LoginApiObjects) response;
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
                    }
                }, LoginApiObjects.class);
                // Made visible as soon as the request is issued, before the response arrives.
                backImageView.setVisibility(View.VISIBLE);
                break;
            default:
                // Any id other than FROM_GB_SHOP throws, so callers must check the origin first,
                // as onCreateView does.
                throw new IllegalArgumentException("Invalid argument: " + id);

        }
        return url;
    }

    /**
     * Gets the height of the Device.
     *
     * @return the height
     */
    public int getHeight() {
        // Converts the screen height from pixels to density-independent units and adds 200: 1920
        // px at density 3.0 gives 640 + 200 = 840. The value is used as a CSS pixel height in the
        // injected PayPal frame script.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Float screenHeight = metrics.heightPixels / metrics.density;

        return (int) (screenHeight.floatValue()) + 200;
    }

    /**
     * Back presses step through the WebView history first; onBackPressed returns false only when
     * there is no history, letting the host handle back.
     */
    public boolean canGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Removes the static web view fragment and pops it from the back stack.
     */
    public void removeStaticWebView() {

        // Looks the fragment up by the tag "ShopNavWebViewFragment" rather than using this
        // instance, so nothing is removed and the static flag is left unchanged when no fragment
        // carries that tag. Otherwise it removes that fragment, pops the back stack up to and
        // including that entry, and clears GBActivity.isWebViewAttached.
        ShopNavStaticWebViewFrag staticWebViewFrag = (ShopNavStaticWebViewFrag) getActivity().getSupportFragmentManager().findFragmentByTag("ShopNavWebViewFragment");
        if (staticWebViewFrag != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(staticWebViewFrag);
            transaction.commit();
            getFragmentManager().popBackStack("ShopNavWebViewFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            GBActivity.isWebViewAttached = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posted on every detach, whatever closed the fragment, so listeners always learn that the
        // view is gone.
        EventBus.getDefault().post(new EventBusEvents.StaticWebViewCloseEvent(null));
    }

    @Override
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);

            URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment());

            return newUri.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Walks menu, submenu and third-level entries in order, and the first third-level entry whose
     * URL is contained in the loaded URL wins. It records that entry's title, the menu index and
     * the submenu index within that menu; the third-level index is not stored. It returns false
     * when the menu list has not been loaded.
     */
    private boolean getShopNavigationMenuTitle(String url) {
        ArrayList<Menu> arrayListMenu = ShopNavigationMenuPresenter.Companion.getMNavigationListMenu();
        if (arrayListMenu != null) {
            for (int i = 0; i < arrayListMenu.size(); i++) {
                Menu menu = arrayListMenu.get(i);
                for (int j = 0; j < menu.getSubMenus().size(); j++) {
                    SubMenu subMenu = menu.getSubMenus().get(j);
                    for (int k = 0; k < subMenu.getSubMenus().size(); k++) {
                        SubMenu2 subMenu2 = subMenu.getSubMenus().get(k);
                        if (url.contains(subMenu2.getUrl())) {
                            mShopTitle = subMenu2.getTitle();
                            menuPos = arrayListMenu.indexOf(menu);
                            subMenuPos = arrayListMenu.get(i).getSubMenus().indexOf(subMenu);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Hides the reactivation UI while this fragment is resumed; onDestroy shows it again.
        // getContext() is null once the fragment is detached, which the check skips.
        if ((GBActivity) getContext() != null && (GBActivity) getContext() != null) {
            if (((GBActivity) getContext()).getReactivationView() != null)
                ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(false);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if ((GBActivity) getContext() != null && (GBActivity) getContext() != null) {
            if (((GBActivity) getContext()).getReactivationView() != null)
                ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(true);
        }
        super.onDestroy();
    }
}

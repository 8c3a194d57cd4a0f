/*
 * Shows a shipment's tracking page inside a WebView. onCreateView reads the carrier, URL and
 * tracking code from the fragment arguments and binds the header buttons so each one logs an
 * analytics event before leaving. It then sets up the WebView and loads the URL only when the
 * device is online and the URL is non-empty. The WebView stays hidden behind a progress bar until
 * the page finishes loading. canGoBack, goBack and onBackPressed let the host send back presses
 * into the WebView's own history before it handles them itself.
 */
package com.garmevel.gbcloset.WebView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;

/**
 * The track package web view which shows the product delivery screen
 * Loads the dynamic url.
 */
public class TrackPackageStaticWebViewFragment extends StaticWebViewFragment {

    /**
     * Header views bound from the web_view layout in onCreateView.
     */
    private TextView titleTextView;
    private ImageView backImageView, crossImageView;
    public ProgressBar progressBar;
    private WebView mWebView;
    /**
     * Upper-cased into each analytics event label, so the "shipmentCarrier" argument must be
     * non-null before either button is tapped.
     */
    private String carrierName;

    private Bundle bundle;
    private String shipmentUrl;
    private String trackingId;

    /**
     * Read the shipment details from the fragment arguments and load the
     * tracking URL
     *
     * @param inflater
     *            inflater
     * @param container
     *            container
     * @param savedInstanceState
     *            saved instance state
     * @return view for fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_view, container, false);

        mWebView = view.findViewById(R.id.webView);
        titleTextView = view.findViewById(R.id.web_view_textView);
        backImageView = view.findViewById(R.id.web_view_cross_button);
        crossImageView = view.findViewById(R.id.web_view_back_button);
        progressBar = view.findViewById(R.id.web_view_progress_bar);
        backImageView.setVisibility(View.VISIBLE);
        bundle = this.getArguments();
        // The arguments bundle must be set before the view is created, or reading these keys
        // fails.
        carrierName = bundle.getString("shipmentCarrier");
        shipmentUrl = bundle.getString("url");
        trackingId = bundle.getString("shipmentTrackingCode");

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event label is the carrier in upper case, so "ups" is sent as "service=UPS".
                GBGoogleAnalytics.pushCustomEvent("Shipment Tracking", "Shipment Tracking", "TapBack",
                        "service=" + carrierName.toUpperCase());
                // Hands back navigation to the activity, which can call onBackPressed on this
                // fragment to step back through the WebView history first.
                getActivity().onBackPressed();
            }
        });

        crossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GBGoogleAnalytics.pushCustomEvent("Shipment Tracking", "Shipment Tracking", "TapCancel",
                        "service=" + carrierName.toUpperCase());
                ((GBActivity) getActivity()).removeFragment(TrackPackageStaticWebViewFragment.this, getActivity().getSupportFragmentManager());
            }
        });

        // Kept hidden until onPageFinished makes it visible, so no half-loaded page is drawn while
        // the progress bar shows.
        mWebView.setVisibility(View.GONE);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // Loads pages with the user agent string from GBAppConfig.
        mWebView.getSettings().setUserAgentString(GBAppConfig.getUAInApp());

        progressBar.setVisibility(View.VISIBLE);

        // Offline: the progress bar is hidden and nothing is loaded, so the WebView stays hidden
        // and onPageFinished never reveals it.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        } else if (shipmentUrl != null && !shipmentUrl.isEmpty()) {
            mWebView.loadUrl(shipmentUrl);
        } else {
            // With a null or empty URL a long toast is shown.
            Toast.makeText(getActivity().getBaseContext(),
                    getActivity().getBaseContext().getResources().getString(R.string.something_went_wrong),
                    Toast.LENGTH_LONG).show();
            mWebView.loadUrl(null);
        }

        // Page load end: the spinner is hidden, the WebView is shown and the header shows the
        // loaded page's title.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                titleTextView.setText(view.getTitle());
            }
        });

        return view;

    }

    /**
     * Tests if back navigation is possible within the WebView.
     *
     * @return Returns {@code true} if the WebView can go back one page, {@code
     *         false} otherwise.
     * @see WebView#canGoBack()
     */
    @Override
    public boolean canGoBack() {
        // mWebView is null until onCreateView runs, so a back check before then reports that there
        // is no history.
        if (mWebView != null) {
            return mWebView.canGoBack();
        }

        return false;
    }

    /**
     * Navigates the WebView to the previous page.
     *
     * @see WebView#goBack()
     */
    @Override
    public void goBack() {
        // Does nothing if the view was never created.
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Navigates back within the WebView if possible.
     *
     * @return {@code true} if the back press was handled by the WebView
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go one page back in the WebView. Returns false
        // on the first page so the caller handles the press.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

}

// Stand-in for Braintree's PopupBridge (com.braintreepayments.popupbridge.PopupBridge), which cannot
// be had here. It gives a web page in a WebView a "popupBridge" JavaScript object: open(url) shows
// the pop-up page (a PayPal window, say) in the browser, and getReturnUrlPrefix() names the
// address the pop-up page is to send the user back to. Reading that return (an intent filter for
// the address and a call of the page's onComplete) is not part of this stand-in.
package com.braintreepayments.popupbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class PopupBridge {

    public static final String POPUP_BRIDGE_NAME = "popupBridge";
    public static final String POPUP_BRIDGE_URL_HOST = "popupbridgev1";

    private final Activity activity;

    private PopupBridge(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static PopupBridge newInstance(Activity activity, WebView webView) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        PopupBridge bridge = new PopupBridge(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, POPUP_BRIDGE_NAME);
        return bridge;
    }

    @JavascriptInterface
    public String getReturnUrlPrefix() {
        return activity.getPackageName().toLowerCase() + ".popupbridge://" + POPUP_BRIDGE_URL_HOST + "/";
    }

    @JavascriptInterface
    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

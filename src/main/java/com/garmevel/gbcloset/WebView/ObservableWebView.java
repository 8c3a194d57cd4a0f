/*
 * Forwards each change of the WebView's scroll position to one optional callback, after the
 * framework has handled the scroll. The callback is set or cleared through the setter, and nothing
 * is called while it is null.
 */
package com.garmevel.gbcloset.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells a callback when its content scrolls (the web pages use it to hide and
 * show the bottom menu).
 */
public class ObservableWebView extends WebView {

    /**
     * Gets the new horizontal and vertical offsets first, then the previous ones, in the order
     * that onScrollChanged receives them.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}

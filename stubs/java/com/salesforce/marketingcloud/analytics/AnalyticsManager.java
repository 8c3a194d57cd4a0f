// Stand-in for the Salesforce Marketing Cloud SDK's AnalyticsManager: tracked events are written
// to logcat only; nothing is sent.
package com.salesforce.marketingcloud.analytics;

import android.util.Log;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

public class AnalyticsManager {

    private static final String TAG = "MCAnalytics";

    public void trackPageView(String url, String content) {
        trackPageView(url, content, null, null);
    }

    public void trackPageView(String url, String content, String item, String search) {
        Log.d(TAG, "pageView " + url + " " + content + " " + item + " " + search);
    }

    public void trackInboxOpenEvent(InboxMessage message) {
        Log.d(TAG, "inboxOpen " + message.id());
    }

    public void trackCartConversion(PiOrder order) {
        Log.d(TAG, "cartConversion " + order);
    }
}

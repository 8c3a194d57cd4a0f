// Stand-in for the Salesforce Marketing Cloud SDK's NotificationMessage: one received push.
package com.salesforce.marketingcloud.notifications;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's NotificationMessage carries more than these, such as a title and a notification id.
 */
public class NotificationMessage {

    private final String alert;
    private final String url;
    private final Map<String, String> customKeys;

    public NotificationMessage(String alert, String url, Map<String, String> customKeys) {
        this.alert = alert;
        this.url = url;
        this.customKeys = customKeys == null ? Collections.<String, String>emptyMap() : new HashMap<>(customKeys);
    }

    public String alert() {
        return alert;
    }

    public String url() {
        return url;
    }

    public Map<String, String> customKeys() {
        return customKeys;
    }

    @Override
    public String toString() {
        return "NotificationMessage{alert=" + alert + ", url=" + url + ", customKeys=" + customKeys + "}";
    }
}

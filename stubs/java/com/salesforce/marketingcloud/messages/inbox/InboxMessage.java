// Stand-in for the Salesforce Marketing Cloud SDK's InboxMessage: one message of the inbox.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's InboxMessage carries more fields than these, such as an end date.
 */
public class InboxMessage {

    private final String id;
    private final String subject;
    private final String alert;
    private final String url;
    private final Date startDateUtc;
    private final Map<String, String> customKeys;
    volatile boolean read;
    volatile boolean deleted;

    public InboxMessage(String id, String subject, String alert, String url, Date startDateUtc, Map<String, String> customKeys) {
        this.id = id;
        this.subject = subject;
        this.alert = alert;
        this.url = url;
        this.startDateUtc = startDateUtc;
        this.customKeys = customKeys == null ? Collections.<String, String>emptyMap() : new HashMap<>(customKeys);
    }

    public String id() {
        return id;
    }

    public String subject() {
        return subject;
    }

    public String alert() {
        return alert;
    }

    public String url() {
        return url;
    }

    public Date startDateUtc() {
        return startDateUtc;
    }

    public Map<String, String> customKeys() {
        return customKeys;
    }

    public boolean read() {
        return read;
    }

    public boolean deleted() {
        return deleted;
    }
}

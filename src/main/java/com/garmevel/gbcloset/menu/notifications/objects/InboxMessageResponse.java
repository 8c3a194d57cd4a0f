/*
 * Pairs a header flag and header text with a list of Marketing Cloud inbox messages, so one object
 * can stand either for a header entry or for a group of messages. The constructor sets all three
 * values, and each one can be replaced later through its setter.
 */
package com.garmevel.gbcloset.menu.notifications.objects;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

import java.util.List;

public class InboxMessageResponse {

    List<InboxMessage> inboxMessages;
    boolean isHeader;
    String headerValue;

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getInboxMessages.
     */
    public InboxMessageResponse(boolean pIsHeader, String pHeaderValue, List<InboxMessage> inboxMessages)
    {
        this.isHeader = pIsHeader;
        this.headerValue = pHeaderValue;
        this.inboxMessages = inboxMessages;
    }

    public List<InboxMessage> getInboxMessages() {
        return inboxMessages;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setInboxMessages(List<InboxMessage> inboxMessages) {
        this.inboxMessages = inboxMessages;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }
}

// Stand-in for the Salesforce Marketing Cloud SDK's InboxMessageManager: an in-memory inbox with
// read and deleted flags. Nothing fills it from a server.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InboxMessageManager {

    public interface InboxRefreshListener {
        void onRefreshComplete(boolean successful);
    }

    private final List<InboxMessage> messages = new CopyOnWriteArrayList<>();

    /**
     * The messages not deleted, in arrival order.
     */
    public List<InboxMessage> getMessages() {
        List<InboxMessage> result = new ArrayList<>();
        for (InboxMessage m : messages) {
            if (!m.deleted) {
                result.add(m);
            }
        }
        return result;
    }

    public List<InboxMessage> getUnreadMessages() {
        List<InboxMessage> result = new ArrayList<>();
        for (InboxMessage m : messages) {
            if (!m.deleted && !m.read) {
                result.add(m);
            }
        }
        return result;
    }

    public int getUnreadMessageCount() {
        return getUnreadMessages().size();
    }

    private InboxMessage find(String id) {
        for (InboxMessage m : messages) {
            if (m.id().equals(id)) {
                return m;
            }
        }
        return null;
    }

    public void setMessageRead(String messageId) {
        InboxMessage m = find(messageId);
        if (m != null) {
            m.read = true;
        }
    }

    public void setMessageRead(InboxMessage message) {
        setMessageRead(message.id());
    }

    public void deleteMessage(String messageId) {
        InboxMessage m = find(messageId);
        if (m != null) {
            m.deleted = true;
        }
    }

    public void deleteMessage(InboxMessage message) {
        deleteMessage(message.id());
    }

    public void markAllMessagesRead() {
        for (InboxMessage m : messages) {
            m.read = true;
        }
    }

    public void markAllMessagesDeleted() {
        for (InboxMessage m : messages) {
            m.deleted = true;
        }
    }

    /**
     * There is no server to ask, so the refresh completes at once with what is held.
     */
    public void refreshInbox(InboxRefreshListener listener) {
        if (listener != null) {
            listener.onRefreshComplete(true);
        }
    }

    /**
     * A message arriving in the inbox, as the SDK's sync with the server would add it (tests and
     * the start command deliver messages this way).
     */
    public void deliver(InboxMessage message) {
        messages.add(message);
    }
}

/*
 * Event types posted on an event bus: a base class carrying an optional message string, and nested
 * subclasses whose class alone tells receivers which event occurred. InAppNotificationEvent
 * carries a group notification and a flag instead of a message.
 */
package platform.caastle.com.caastleinfa.communication.eventbus;

import platform.caastle.com.caastleinfa.notification.GroupNotificationResponse;

public class EventBusEvents {

    private final String message;

    public EventBusEvents(String message){
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    /**
     * Adds no state; receivers tell it apart from other events only by its type.
     */
    public static class ApiAuthenticationFailed extends EventBusEvents {

        public ApiAuthenticationFailed(String message) {
            super(message);
        }

    }

    public static class StaticWebViewCloseEvent extends EventBusEvents {

        public StaticWebViewCloseEvent(String message) {
            super(message);
        }
    }

    public static class InAppNotificationEvent extends EventBusEvents {

        private GroupNotificationResponse.GroupNotification mNotification;
        private boolean mIsLastUndismissedMessge;

        public InAppNotificationEvent(GroupNotificationResponse.GroupNotification notification, boolean isLastUndismissedMessge) {
            // The message is always null for this event; its data travels in the two fields set
            // below.
            super(null);
            mIsLastUndismissedMessge = isLastUndismissedMessge;
            mNotification = notification;
        }

        public GroupNotificationResponse.GroupNotification getNotification() {
            return mNotification;
        }

        public boolean isLastUndismissedMessge() {
            return mIsLastUndismissedMessge;
        }
    }
}

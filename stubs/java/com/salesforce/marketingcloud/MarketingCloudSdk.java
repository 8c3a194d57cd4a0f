// Stand-in for the Salesforce Marketing Cloud SDK entry point (com.salesforce.marketingcloud.MarketingCloudSdk),
// which cannot be had here. It keeps registration, inbox and push state in memory and never talks to a server.
package com.salesforce.marketingcloud;

import android.content.Context;
import android.util.Log;

import com.salesforce.marketingcloud.analytics.AnalyticsManager;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import java.util.ArrayList;
import java.util.List;

public class MarketingCloudSdk {

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    public interface InitializationListener {
        void complete(InitializationStatus status);
    }

    private static MarketingCloudSdk instance;
    private static final List<WhenReadyListener> pending = new ArrayList<>();
    private static int logLevel = Log.WARN;
    private static MCLogListener logListener;

    private final MarketingCloudConfig config;
    private final PushMessageManager pushMessageManager = new PushMessageManager();
    private final NotificationManager notificationManager = new NotificationManager();
    private final RegistrationManager registrationManager = new RegistrationManager();
    private final InboxMessageManager inboxMessageManager = new InboxMessageManager();
    private final AnalyticsManager analyticsManager = new AnalyticsManager();

    private MarketingCloudSdk(MarketingCloudConfig config) {
        this.config = config;
    }

    /**
     * Creates the instance, reports SUCCESS and then serves the requestSdk calls that waited.
     */
    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        List<WhenReadyListener> waiting;
        synchronized (MarketingCloudSdk.class) {
            if (instance == null) {
                instance = new MarketingCloudSdk(config);
            }
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        log(Log.INFO, "SDK initialized");
        if (listener != null) {
            // Always reports SUCCESS, synchronously on the caller's thread before init returns,
            // whereas the SDK finishes initializing in the background and can report FAILED or
            // COMPLETED_WITH_DEGRADED_FUNCTIONALITY.
            listener.complete(new InitializationStatus(InitializationStatus.Status.SUCCESS));
        }
        for (WhenReadyListener l : waiting) {
            l.ready(instance);
        }
    }

    /**
     * The instance, or null before init.
     */
    public static MarketingCloudSdk getInstance() {
        return instance;
    }

    /**
     * Runs the listener now when the SDK is initialized, else once init has run.
     */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            sdk = instance;
            if (sdk == null) {
                pending.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    static void log(int level, String message) {
        MCLogListener listener = logListener;
        if (listener != null && level >= logLevel) {
            listener.out(level, "MarketingCloudSdk", message, null);
        }
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public InboxMessageManager getInboxMessageManager() {
        return inboxMessageManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}

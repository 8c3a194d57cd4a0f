// Stand-in for the Salesforce Marketing Cloud SDK's PushMessageManager: keeps the push on/off
// switch and the silent-push listeners. No pushes arrive in this stand-in.
package com.salesforce.marketingcloud.messages.push;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushMessageManager {

    public interface SilentPushListener {
        void silentPushReceived(Map<String, String> data);
    }

    private volatile boolean pushEnabled = true;
    private final List<SilentPushListener> silentPushListeners = new CopyOnWriteArrayList<>();

    public void enablePush() {
        pushEnabled = true;
    }

    public void disablePush() {
        pushEnabled = false;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void registerSilentPushListener(SilentPushListener listener) {
        silentPushListeners.add(listener);
    }
}

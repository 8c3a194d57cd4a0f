// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
// which cannot be had here. The server side is the stand-in's template (what the Remote Config
// console would publish), empty unless a test's own call sets it; fetchAndActivate activates it at
// once. Until then, values are the in-app defaults set through setDefaultsAsync.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** The published template, as the console would hold it. */
    private static final Map<String, String> TEMPLATE = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> ensureInitialized() {
        return Task.forResult(null);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Task.forResult(null);
    }

    /**
     * Reads a defaults XML resource: entry elements with key and value children.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return Task.forException(new IllegalStateException("No application to read defaults from"));
        }
        Map<String, Object> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String element = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    element = null;
                }
            }
        } catch (Exception e) {
            return Task.forException(e);
        }
        return setDefaultsAsync(values);
    }

    /** Publishes a template (key to value) for the next fetch, as a change in the console would. */
    public static void setStandInTemplate(Map<String, String> values) {
        synchronized (TEMPLATE) {
            TEMPLATE.clear();
            TEMPLATE.putAll(values);
        }
    }

    /**
     * Fetches the published template and activates it; completes with true when that changed the
     * active values.
     */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched;
        synchronized (TEMPLATE) {
            fetched = new HashMap<>(TEMPLATE);
        }
        synchronized (this) {
            boolean changed = !fetched.equals(activated);
            activated.clear();
            activated.putAll(fetched);
            return Task.forResult(changed);
        }
    }

    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("t") || value.equals("yes")
                || value.equals("y") || value.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

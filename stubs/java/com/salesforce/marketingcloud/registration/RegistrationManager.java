// Stand-in for the Salesforce Marketing Cloud SDK's RegistrationManager: contact key, tags and
// attributes kept in memory; each commit tells the registration listeners.
package com.salesforce.marketingcloud.registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationManager {

    public interface RegistrationEventListener {
        void onRegistrationReceived(Registration registration);
    }

    private String contactKey;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<String, String> attributes = new HashMap<>();
    private final List<RegistrationEventListener> listeners = new CopyOnWriteArrayList<>();

    public Editor edit() {
        return new Editor();
    }

    public synchronized String getContactKey() {
        return contactKey;
    }

    public synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public synchronized Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }

    public void registerForRegistrationEvents(RegistrationEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Collects changes; commit applies them in the order they were made.
     */
    public class Editor {
        private final List<Runnable> changes = new ArrayList<>();

        public Editor setContactKey(final String key) {
            changes.add(() -> contactKey = key);
            return this;
        }

        public Editor addTag(String tag) {
            return addTags(tag);
        }

        public Editor addTags(String... newTags) {
            return addTags(Arrays.asList(newTags));
        }

        public Editor addTags(Iterable<String> newTags) {
            final List<String> copy = new ArrayList<>();
            for (String t : newTags) {
                copy.add(t);
            }
            changes.add(() -> tags.addAll(copy));
            return this;
        }

        public Editor removeTags(Iterable<String> oldTags) {
            final List<String> copy = new ArrayList<>();
            for (String t : oldTags) {
                copy.add(t);
            }
            changes.add(() -> tags.removeAll(copy));
            return this;
        }

        public Editor clearTags() {
            changes.add(tags::clear);
            return this;
        }

        public Editor setAttribute(final String key, final String value) {
            changes.add(() -> attributes.put(key, value));
            return this;
        }

        public Editor clearAttributes(String... keys) {
            return clearAttributes(Arrays.asList(keys));
        }

        public Editor clearAttributes(Iterable<String> keys) {
            final List<String> copy = new ArrayList<>();
            for (String k : keys) {
                copy.add(k);
            }
            changes.add(() -> attributes.keySet().removeAll(copy));
            return this;
        }

        /**
         * Applies every change, tells the listeners at once on the calling thread and always
         * returns true, whereas the SDK sends the registration to its server and tells listeners
         * once it has been received there.
         */
        public boolean commit() {
            Registration registration;
            synchronized (RegistrationManager.this) {
                for (Runnable change : changes) {
                    change.run();
                }
                changes.clear();
                registration = new Registration(contactKey, tags, attributes);
            }
            for (RegistrationEventListener listener : listeners) {
                listener.onRegistrationReceived(registration);
            }
            return true;
        }
    }
}

// Stand-in for the Salesforce Marketing Cloud SDK's Registration: the device's registration as
// last committed.
package com.salesforce.marketingcloud.registration;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's Registration holds more than this, such as the device id and push token.
 */
public class Registration {

    private final String contactKey;
    private final Set<String> tags;
    private final Map<String, String> attributes;

    Registration(String contactKey, Set<String> tags, Map<String, String> attributes) {
        this.contactKey = contactKey;
        this.tags = Collections.unmodifiableSet(new HashSet<>(tags));
        this.attributes = Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    public String contactKey() {
        return contactKey;
    }

    public Set<String> tags() {
        return tags;
    }

    public Map<String, String> attributes() {
        return attributes;
    }
}

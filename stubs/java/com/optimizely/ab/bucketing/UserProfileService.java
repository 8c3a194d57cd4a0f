// Stand-in for Optimizely's UserProfileService: remembers users' bucketing decisions in memory.
package com.optimizely.ab.bucketing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserProfileService {

    private final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();

    /**
     * The stored profile of the user, or null when none was saved.
     */
    public Map<String, Object> lookup(String userId) {
        if (userId == null) {
            return null;
        }
        Map<String, Object> profile = profiles.get(userId);
        return profile == null ? null : new HashMap<>(profile);
    }
}

package com.nordatix.platform.core.datamanagement;

/**
 * A key-value store. of(tag) gives the store for a scope (implementations may share one store for
 * every tag); the typed getters return the default when the key is absent.
 */
public interface DataManager {

    DataManager of(String tag);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    void putData(String key, Object value);

    Object getData(String key);

    void putData(Object key, Object value);

    Object getData(Object key);

    boolean hasKey(Object key);

    void removeKey(String key);

    void removeAllKeys();
}

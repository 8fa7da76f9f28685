/*
 * Keyed object container with change listeners, offering single and bulk writes, a Map view and
 * class-qualified lookup.
 */
package com.daltevex.settings.store;

import java.util.Map;

public interface Store {
    boolean contains(String key);

    Object get(String key);

    void addListener(StoreListener listener);

    void removeListener(StoreListener listener);

    void put(String key, Object value);

    void putAll(Store newStore);

    Map asMap();

    void replaceAll(Store store);

    Object getOrDefault(String key, Object defaultValue);
    Object lookup(Class aClass, String key);
}

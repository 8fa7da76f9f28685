/*
 * Keeps settings in a Hashtable and tells registered StoreListeners about writes. A put sends a
 * keyed event with new and old values, then a keyless one. putAll and replaceAll send only the
 * keyless event. Hashtable rejects null, so a key is either absent or non-null, and putting null
 * removes it.
 */
package com.daltevex.settings.store;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class HashtableStore extends AbstractStore {
    private Hashtable table;
    private Vector listeners;

    public HashtableStore() {
        table = new Hashtable();
        listeners = new Vector();
    }

    /**
     * Copies every key the bundle reports, including those of its parent bundles, so later changes
     * to the bundle are not seen here.
     */
    public HashtableStore(final ResourceBundle resourceBundle) {
        final Enumeration keys = resourceBundle.getKeys();
        table = new Hashtable();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            final Object object = resourceBundle.getObject(key);
            table.put(key, object);
        }
        listeners = new Vector();
    }

    public boolean contains(String key) {
        if (table.get(key) != null) {
            return true;
        }
        return false;
    }

    public Object get(String key) {
        return table.get(key);
    }

    /**
     * Returns the default only when the key is absent.
     */
    public Object getOrDefault(String key, Object defaultValue) {
        if (table.containsKey(key)) {
            final Object value = table.get(key);
            if (value == null) {
                throw new RuntimeException("Cannot find value for " + key);
            }
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Qualifies the key with the class name, e.g. com.example.Foo and title give
     * com.example.Foo.title, and throws RuntimeException when nothing is stored.
     */
    public Object lookup(Class aClass, String key) {
        final Object value = table.get(aClass.getName() + "." + key);
        if (value == null) {
            throw new RuntimeException("Cannot find value for " + aClass.getName() + "." + key);
        }
        return value;
    }

    public void put(String key, Object value) {
        // An existing key is replaced, or removed when value is null; a new key is stored only if
        // non-null, but its keyed event goes out either way with a null old value.
        if (table.containsKey(key)) {
            final Object oldValue = table.get(key);
            if (value != null || oldValue != null || !value.equals(oldValue)) {
                if (value == null) {
                    table.remove(key);
                } else {
                    table.put(key, value);
                }
                fire(new StoreEvent(this, key, value, oldValue));
            }
        } else {
            if (value != null) {
                table.put(key, value);
            }
            fire(new StoreEvent(this, key, value, null));
        }
        fire(new StoreEvent(this));
    }

    public void putAll(Store store) {
        table.putAll(store.asMap());
        fire(new StoreEvent(this));
    }

    /**
     * Swaps in a new table rather than clearing the old one, so a map returned earlier by asMap
     * keeps the old contents.
     */
    public void replaceAll(Store store) {
        final Hashtable ht = new Hashtable();
        ht.putAll(store.asMap());
        this.table = ht;
        fire(new StoreEvent(this));
    }

    /**
     * Returns the live table, so changes made through it send no events.
     */
    public Map asMap() {
        return table;
    }

    public void addListener(StoreListener listener) {
        listeners.addElement(listener);
    }

    public void removeListener(StoreListener listener) {
        listeners.removeElement(listener);
    }

    private void fire(StoreEvent storeEvent) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            StoreListener listener = (StoreListener)i.next();
            listener.onEvent(storeEvent);
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[hashtable=" + table + "]";
    }
}

/*
 * Describes a change to a Store: a keyed change carries the new and old values, a bulk change only
 * the store.
 */
package com.daltevex.settings.store;

public class StoreEvent {
    private final Store store;
    private final String key;
    private final Object value;
    private final Object oldValue;

    /**
     * Bulk form: key, value and old value are null.
     */
    public StoreEvent(final Store store) {
        this(store, null, null, null);
    }

    public StoreEvent(final Store store, final String key, final Object value, final Object oldValue) {
        this.store = store;
        this.key = key;
        this.value = value;
        this.oldValue = oldValue;
    }

    public Store getStore() {
        return store;
    }
}

package sellatix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map with a size limit that keeps its entries from least to most recently used (put or get)
 * and evicts the least recently used entry when a new key would exceed the limit. Evicted entries
 * are handed to {@link #processRemovedLRU}. An optional {@link Resizer} may raise the limit
 * instead of evicting, or set it again on {@link #adjustSize()}.
 */
public class LRUMap extends LinkedHashMap {

    /**
     * Decides the size limit of an LRUMap.
     */
    public interface Resizer {
        /**
         * Asked when the map is full, with the limit and the least recently used entry (a
         * larger return value raises the limit and nothing is evicted), and by adjustSize with
         * the entry count and null key and value.
         *
         * @return the new size limit
         */
        public int getNewMaxSize(int currentSize, Object key, Object value);
    }

    private int maximumSize;

    protected Resizer resizer;

    public LRUMap(int maximumSize, Resizer resizer) {
        super(16, 0.75f, true);
        this.maximumSize = maximumSize;
        this.resizer = resizer;
    }

    public int getMaximumSize() {
        return maximumSize;
    }

    public void setMaximumSize(int maximumSize) {
        this.maximumSize = maximumSize;
    }

    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= maximumSize)
            return false;
        if (resizer != null) {
            int newSize = resizer.getNewMaxSize(maximumSize, eldest.getKey(), eldest.getValue());
            if (newSize > maximumSize) {
                maximumSize = newSize;
                return false;
            }
        }
        processRemovedLRU(eldest.getKey(), eldest.getValue());
        return true;
    }

    /**
     * Called with each entry evicted for lack of room; does nothing here.
     */
    protected void processRemovedLRU(Object key, Object value) {
    }

    /**
     * Lets the resizer set the limit again from the entry count (never below it).
     *
     * @return the size limit
     */
    public int adjustSize() {
        if (resizer != null) {
            int newSize = resizer.getNewMaxSize(size(), null, null);
            maximumSize = Math.max(newSize, size());
        }
        return maximumSize;
    }

    /** @return the least recently used key, or null when empty */
    public Object getFirstKey() {
        Iterator it = keySet().iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** @return the value of the least recently used entry, or null when empty */
    public Object getFirstValue() {
        Iterator it = values().iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** @return the keys from least to most recently used (a copy) */
    public List sequence() {
        return Collections.unmodifiableList(new ArrayList(keySet()));
    }

    /** @return the value at the given position of the use order */
    public Object getValue(int index) {
        return new ArrayList(values()).get(index);
    }
}

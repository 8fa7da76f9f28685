/*
 * Maps each key to a set of values and reports keys as they appear or disappear. update adds or
 * removes one value under a key, and removeValue strips one value from every key. A key stays only
 * while its set still has values. Listeners hear only about key changes, so adding a second value
 * under an existing key fires nothing. Iteration and contains look at keys only.
 */
package com.daltevex.event.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SetMultiMap extends AbstractSetMultiMap {
    private final Map sets = new HashMap();

    public boolean hasEntries() {
        return !sets.isEmpty();
    }

    public boolean contains(Object object) {
        return sets.containsKey(object);
    }

    public void removeValue(Object value) {
        if (!isEnabled() || !hasEntries()) {
            return;
        }

        List list = new ArrayList();
        Set set;

        // Keys left empty are collected here and removed after the loop, because removing from the
        // HashMap while iterating its key set would throw ConcurrentModificationException.
        for (Object object : sets.keySet()) {
            set = (Set) sets.get(object);
            if (set.contains(value)) {
                set.remove(value);
                if (set.isEmpty()) {
                    list.add(object);
                }
            }
        }

        // For example, {a:{1}, b:{1,2}} with value 1 leaves b:{2}, drops a, and fires a single
        // event carrying {a}.
        if (!list.isEmpty()) {
            Set removedKeys = new HashSet();
            for (Object object : list) {
                removedKeys.add(object);
                sets.remove(object);
            }

            fireEvent(new CollectionChangeEvent(this, removedKeys));
        }
    }

    public void update(Object key, boolean value, Object value1) {
        Set set;
        if (!isEnabled()) {
            return;
        }
        // true adds value1 and false removes it. update(k,true,v) on an absent key creates {v} and
        // fires {k}; a later update(k,true,w) only grows the set to {v,w}; removing a value under
        // an absent key does nothing.
        if (value) {
            // add
            if (!sets.containsKey(key)) {
                Set values = new HashSet();
                values.add(value1);
                sets.put(key, values);

                Set addedKeys = new HashSet();
                addedKeys.add(key);
                fireEvent(new CollectionChangeEvent(this, addedKeys));
            } else {
                set = (Set) sets.get(key);
                set.add(value1);
            }
        } else {
            // remove
            if (sets.containsKey(key)) {
                set = (Set) sets.get(key);
                set.remove(value1);
                if (set.isEmpty()) {
                    sets.remove(key);

                    Set removedKeys = new HashSet();
                    removedKeys.add(key);
                    fireEvent(new CollectionChangeEvent(this, removedKeys));
                }
            }
        }
    }

    public Iterator iterator() {
        return sets.keySet().iterator();
    }
}

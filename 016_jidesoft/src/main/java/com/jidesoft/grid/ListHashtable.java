/*
 * Maps row numbers to lists of objects so one row can hold several entries; a row's list is made
 * on first add and is only emptied, never dropped, until clear.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The list hashtable to store multiple objects with same key.
 */
class ListHashtable {

    protected Hashtable _cache;

    ListHashtable() {
        _cache = new Hashtable();
    }

    /**
     * A row's list is created on its first add; duplicates are kept.
     */
    protected void addObject(int row, Object object) {
        Integer key = row;
        if (_cache.get(key) == null) {
            _cache.put(key, new ArrayList());
        }
        List objects = (List) _cache.get(key);
        objects.add(object);
    }

    protected void removeObject(int row, Object object) {
        Integer key = row;
        if (_cache.get(key) == null) {
            return;
        }
        List objects = (List) _cache.get(key);
        // Drops the first equal entry only; unknown rows are ignored.
        objects.remove(object);
    }

    protected void removeAllObjects(int row) {
        Integer key = row;
        if (_cache.get(key) == null) {
            return;
        }
        List objects = (List) _cache.get(key);
        objects.clear();
    }

    protected void clear() {
        _cache.clear();
    }

    /**
     * Returns the stored list itself, so edits reach the table; an unknown row gets a new unstored
     * list whose edits are lost.
     */
    protected List mutableGetObjects(int row) {
        Integer key = row;
        if (_cache.get(key) == null) {
            return new ArrayList();
        }
        else {
            List objects = (List) _cache.get(key);
            return objects;
        }
    }

    protected Object[] getObjects(int row, Object[] types) {
        Integer key = row;
        List objects = (List) _cache.get(key);
        if (objects == null) {
            return types;
        }

        return objects.toArray(types);
    }

    protected Object[] getObjects(Object[] types) {
        List allObjects = new ArrayList();
        // Empty table returns types as passed; otherwise all rows' lists are joined in Hashtable
        // enumeration order, which is unspecified.
        if (_cache.size() == 0) {
            return types;
        }
        Enumeration values = _cache.elements();
        while (values.hasMoreElements()) {
            List objectsInRow = (List) values.nextElement();
            allObjects.addAll(objectsInRow);
        }
        return allObjects.toArray(types);
    }
}

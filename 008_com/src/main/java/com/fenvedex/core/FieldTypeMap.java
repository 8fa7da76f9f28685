package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.util.Map;
import java.util.Set;

/**
 * Mapped type.
 */
public final class FieldTypeMap extends FieldTraversal {
    /**
     * Shared instance.
     */
    public static final FieldTypeMap INSTANCE = new FieldTypeMap();

    /**
     * The key fields handler.
     */
    private FetchPathNode keyHandler;
    
    /**
     * The value fields handler.
     */
    private FetchPathNode valueHandler;
    
    int size;
    
    /**
     * Collects a key field or path.
     */
    void addKey(String path, OType type, int index) {
        // Allocate key fields handler if still undefined
        if (keyHandler == null) {
            // Each handler is created on first use. A map with no key paths or no value paths
            // passes a null handler to the column.
            keyHandler = new SimpleFieldSchema();
        }
        keyHandler.addPath(path, type, index);
    }
    
    /**
     * Collects a value field or path.
     */
    void addValue(String path, OType type, int index) {
        // Allocate value fields handler if still undefined
        if (valueHandler == null) {
            valueHandler = new SimpleFieldSchema();
        }
        valueHandler.addPath(path, type, index);
    }
    
    /**
     * Writes a value of a mapped type using the key and value handlers.
     */
    @Override
    public void writeTo(Object addr, OType type, int ordinal, FieldVisitor column) {
        if (addr instanceof IndexedValue) {
            // An indexed value is passed as a reference with the value handler before the key
            // handler.
            column.setRef((IndexedValue)addr, ordinal, valueHandler, keyHandler);
        }
        else {
            for (Map.Entry entry : (Set<Map.Entry>)((Map)addr).entrySet()) {
                // Each entry writes its key and then its value under the same ordinal.
                column.setValue(entry.getKey(), ordinal, keyHandler);
                column.setValue(entry.getValue(), ordinal, valueHandler);
            }
        }
    }
}

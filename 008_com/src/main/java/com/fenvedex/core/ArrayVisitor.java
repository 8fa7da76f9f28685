/*
 * Collects field paths into a schema created on first use. When traversing an Object[] value, it
 * hands each element, with that schema and the given info, to the field visitor; any other value
 * is left untouched.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * Field visitor for Object [] fields.
 */
public final class ArrayVisitor extends FieldTraversal {
    
    public final static ArrayVisitor INSTANCE = new ArrayVisitor();

    int flags;

    private FetchPathNode schema;

    public void addField(String name, OType type, int info) {
        if (schema == null) {
            schema = new SimpleFieldSchema();
        }
        schema.addPath(name, type, info);
    }

    public void traverse(Object o, OType type, int info, FieldVisitor fv) {
        if (o instanceof Object []) {
            for (Object e : (Object [])o) {
                fv.setValue(e, info, schema);
            }
        }
    }
}

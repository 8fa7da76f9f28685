package com.fenvedex.core;

import com.fenvedex.spi.OType;

/*
 * Callback used by a FieldPlan while visiting the fields of an object.
 */
public interface FieldVisitor {

    /**
     * Receives a field value together with the depth in effect and the traversal node, which may
     * be null.
     */
    void setValue(Object value, int traversalDepth, FieldTraversal traversal);

    void setTyped(IndexedValue v, OType valueType, int fromIndex, FieldTraversal iterator,
            FieldTraversal parent);

    void setRef(IndexedValue refValues, int traversalDepth, FieldTraversal iterator, FieldTraversal parent);

    void setField(Object target, Object value, AttributeRef field, int traversalDepth, FieldTraversal parent);

    Object newTarget();
}

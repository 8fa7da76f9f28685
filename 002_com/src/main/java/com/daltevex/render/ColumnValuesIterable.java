package com.daltevex.render;

import java.util.Iterator;

/**
 * Iterates the tree under target with a RecursiveTreeIterator.
 */
class ColumnValuesIterable implements Iterable {
    final TableViewModel owner;
    private final Object target;

    ColumnValuesIterable(TableViewModel paramTableViewModel, Object paramObject) {
        this.owner = paramTableViewModel;
        this.target = paramObject;
    }

    public Iterator iterator() {
        return new RecursiveTreeIterator(this.owner, this.target);
    }
}

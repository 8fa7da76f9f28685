package com.daltevex.render;

import java.util.Iterator;

class RowValuesIterable implements Iterable {
    final TableViewModel owner;
    private final Object target;

    RowValuesIterable(TableViewModel paramTableViewModel, Object paramObject) {
        this.owner = paramTableViewModel;
        this.target = paramObject;
    }

    /**
     * Returns a new TreeIterator over target on each call.
     */
    public Iterator iterator() {
        return new TreeIterator(this.owner, this.target);
    }
}

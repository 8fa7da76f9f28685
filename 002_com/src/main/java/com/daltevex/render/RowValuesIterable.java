/*
 * Iterable whose iterator() builds a new TreeIterator over the owner and target on each call, so
 * it can be walked repeatedly.
 */
package com.daltevex.render;

import java.util.Iterator;

class RowValuesIterable implements Iterable {
    final TableViewModel owner;
    private final Object target;

    RowValuesIterable(TableViewModel owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public Iterator iterator() {
        return new TreeIterator(this.owner, this.target);
    }
}

/*
 * Iterable whose iterator() builds a new RecursiveTreeIterator over the owner and target on each
 * call, so it can be walked repeatedly.
 */
package com.daltevex.render;

import java.util.Iterator;

class ColumnValuesIterable implements Iterable {
    final TableViewModel owner;
    private final Object target;

    ColumnValuesIterable(TableViewModel owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public Iterator iterator() {
        return new RecursiveTreeIterator(this.owner, this.target);
    }
}

/*
 * Iterable whose iterator() builds a new StackTreeIterator over the owner and target on each call,
 * so it can be walked repeatedly.
 */
package com.daltevex.render;

import java.util.Iterator;

class CellValuesIterable implements Iterable {
    final TableViewModel owner;
    private final Object target;

    CellValuesIterable(TableViewModel owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public Iterator iterator() {
        return new StackTreeIterator(this.owner, this.target);
    }
}

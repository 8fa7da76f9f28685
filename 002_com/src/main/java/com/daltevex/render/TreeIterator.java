/*
 * Iterates a tree from a given root through the model's getChildren, keeping a Queue of child
 * iterators for the levels still to be visited. next takes a node from the iterator at the queue's
 * head and drops that iterator once it is exhausted. It then adds the node's children iterator, if
 * that iterator has any elements.
 */
package com.daltevex.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TreeIterator implements Iterator {
    private final Queue stack;
    private final TreeMapModel model;

    public TreeIterator(TreeMapModel model, Object root) {
        this.model = model;
        List list = new ArrayList(1);
        list.add(root);

        stack = new Queue(this);
        stack.enqueue(list.iterator());
    }

    public boolean hasNext() {
        // Exhausted iterators are removed and empty ones are never added, so a non-empty queue
        // always has a next node.
        if (!stack.isEmpty() && ((Iterator) stack.peek()).hasNext()) {
            return true;
        } else {
            return false;
        }
    }

    public Object next() {
        Iterator level = (Iterator) stack.peek();
        Object next = level.next();
        Iterator iterator = model.getChildren(next).iterator();

        if (!level.hasNext()) {
            // drop the exhausted level
            stack.dequeue();
        }

        if (iterator.hasNext()) {
            // add children of node
            stack.enqueue(iterator);
        }

        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}

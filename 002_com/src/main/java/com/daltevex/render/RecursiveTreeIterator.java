package com.daltevex.render;

import java.util.Collections;
import java.util.Iterator;

/**
 * An iterator through an n-ary tree that returns the descendants of a node
 * before the node itself.
 */
final class RecursiveTreeIterator implements Iterator {
	private final TreeMapModel tree;

	private Object current;
	private final Iterator children;
	private Iterator subIterator;

	/**
	 * Creates a new RecursiveTreeIterator with the given root node.
	 * @param tree the tree to be iterated over.
	 * @param current the root node of the iterator.
	 */
	public RecursiveTreeIterator(TreeMapModel tree, Object current) {
		this.tree = tree;
		this.current = current;

		// A null child list is reported on stderr and treated as empty.
		final Iterable temp = tree.getChildren(this.current);
		if (temp == null) {
			System.err.println("No children for " + this.current);
			children = Collections.EMPTY_LIST.iterator();
		} else {
			children = temp.iterator();
		}
		subIterator = Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Returns true if this tree iteration has more elements.
	 * @return <tt>true</tt> if this tree iteration has more elements.
	 */
	public boolean hasNext() {
		// current is cleared only after the node itself has been returned, which ends the
		// iteration.
		if (current != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the next element in the tree iteration.  Calling this method
	 * repeatedly until the <tt>hasNext()</tt> method returns <tt>false</tt>
	 * will return each element in the underlying tree in turn.
	 * @return the next element in the tree iteration.
	 */
	public Object next() {
		Object result;
		if (subIterator.hasNext()) {
			result = subIterator.next();
		} else {
			if (children.hasNext()) {
				subIterator = new RecursiveTreeIterator(tree, children.next());
				result = subIterator.next();
			} else {
				result = current;
				current = null;
			}
		}
		return result;
	}

	/**
	 * Not supported.
	 * @exception UnsupportedOperationException always.
	 */

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

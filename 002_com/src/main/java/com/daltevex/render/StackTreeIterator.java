package com.daltevex.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * An iterator through an n-ary tree in depth-first order, returning each node
 * before its children.
 */
final class StackTreeIterator implements Iterator {
	private final TreeMapModel tree;
	private final Stack stack;

	/**
	 * Creates a new StackTreeIterator with the given root node.
	 * @param tree the tree to be iterated over.
	 * @param root the root node of the iterator.
	 */
	public StackTreeIterator(TreeMapModel tree, Object root) {
		this.tree = tree;
		List topLevel = new ArrayList(1);
		topLevel.add(root);
		// The root is wrapped in a one-element iterator so that it is handled like any other
		// child.
		stack = new Stack();
		stack.push(topLevel.iterator());
	}

	/**
	 * Returns true if this tree iteration has more elements.
	 * @return <tt>true</tt> if this tree iteration has more elements.
	 */
	public boolean hasNext() {
		// An exhausted iterator is never left on the stack, so checking the top is enough.
		if (stack.empty() || !((Iterator) stack.peek()).hasNext()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the next element in the tree iteration.  Calling this method
	 * repeatedly until the <tt>hasNext()</tt> method returns <tt>false</tt>
	 * will return each element in the underlying tree in turn.
	 * @return the next element in the tree iteration.
	 */
	public Object next() {
		Iterator iterator = (Iterator) stack.peek();
		Object rval = iterator.next();
		Iterator children = tree.getChildren(rval).iterator();
		if (!iterator.hasNext()) {
			stack.pop();
		}
		if (children.hasNext()) {
			stack.push(children);
		}
		return rval;
	}

	/**
	 * Not supported.
	 * @exception UnsupportedOperationException always.
	 */

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

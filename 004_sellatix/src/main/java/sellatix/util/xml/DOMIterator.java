/*
 * Walks the direct children of one parent node in sibling order. It skips any child the matcher
 * rejects, and keeps every child when the matcher is null. hasNext() advances at most once and
 * flags this, so the next() that follows returns that same node. A next() call with no hasNext()
 * before it advances on its own. After the last child, next() returns null instead of throwing.
 */
package sellatix.util.xml;

import sellatix.util.matcher.AbstractMatcher;

import java.util.Iterator;

import org.w3c.dom.Node;

/** Provides an Iterator over the child nodes of a DOM tree. */
class DOMIterator implements Iterator {
  /**
   * True when hasNext() has already advanced to the node the following next() must return.
   */
  private boolean lastCallWasHasNext = false;

  /**
   * False until the first child has been fetched. After that, nodes advance by sibling, and a null
   * node marks the end.
   */
  private boolean doCallGetNextSibling = false;

  private Node node = null;

  private Node parent;

  private AbstractMatcher matcher;

  public DOMIterator(final Node parent, final AbstractMatcher matcher) {
    this.parent = parent;
    this.matcher = matcher;
  }

  /**
   * Counts the matching children not yet returned, including one already fetched by hasNext(), by
   * calling next() until it returns null. It then restores the three cursor fields so that
   * iteration resumes where it was.
   */
  public int size() {
    final boolean oldLastCallWasHasNext = lastCallWasHasNext;
    final boolean oldDoCallGetNextSibling = doCallGetNextSibling;
    final Node oldNode = node;

    int cnt = 0;
    while (next() != null) {
      cnt++;
    }
    lastCallWasHasNext = oldLastCallWasHasNext;
    doCallGetNextSibling = oldDoCallGetNextSibling;
    node = oldNode;

    return cnt;
  }

  private void nextNode() {
    boolean found = false;
    // Once past the last child, node stays null. Without this check, node.getNextSibling() would
    // be called on null and throw.
    if (doCallGetNextSibling && node == null) {
      found = true;
    }

    while (!found) {
      if (!doCallGetNextSibling) {
        node = parent.getFirstChild();
        doCallGetNextSibling = true;
      } else {
        node = node.getNextSibling();
      }

      found = true;

      if (node != null) {
        // A rejected node keeps the loop going to its next sibling, while a null node ends the
        // loop.
        if (matcher != null && !matcher.doesMatch(node)) {
          found = false;
        }
      }
    }
  }

  @Override
  public boolean hasNext() {
    if (lastCallWasHasNext == false) {
      nextNode();
      lastCallWasHasNext = true;
    }

    // if non-null then we have a next
    return (node != null);

  }

  @Override
  public Object next() {
    if (lastCallWasHasNext == false) {
      nextNode();
    } else {
      lastCallWasHasNext = false;
    }

    return node;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("remove not supported");
  }

}

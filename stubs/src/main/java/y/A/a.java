// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.A;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Doubly linked list whose cells ({@link L}) can be removed and put back. */
public class a extends AbstractCollection<Object> {
    private L first;
    private L last;
    private int size;

    /** The first cell, null when empty. */
    public L ſ() {
        return first;
    }

    /** The last cell, null when empty. */
    public L Ż() {
        return last;
    }

    /** Adds an element at the front and returns its cell. */
    public L Ē(Object o) {
        L c = new L(o);
        Ĉ(c);
        return c;
    }

    /** Puts a cell that belongs to no list at the front. */
    public void Ĉ(L c) {
        if (c.owner != null) {
            throw new IllegalStateException("cell is in a list");
        }
        c.owner = this;
        c.prev = null;
        c.next = first;
        if (first != null) {
            first.prev = c;
        } else {
            last = c;
        }
        first = c;
        size++;
    }

    /** Takes a cell out of the list; the cell keeps its element. */
    public Object ā(L c) {
        if (c.owner != this) {
            throw new IllegalArgumentException("cell not in this list");
        }
        if (c.prev != null) {
            c.prev.next = c.next;
        } else {
            first = c.next;
        }
        if (c.next != null) {
            c.next.prev = c.prev;
        } else {
            last = c.prev;
        }
        c.owner = null;
        size--;
        return c.data;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void clear() {
        for (L c = first; c != null; c = c.next) {
            c.owner = null;
        }
        first = last = null;
        size = 0;
    }

    @Override
    public boolean add(Object o) {
        L c = new L(o);
        c.owner = this;
        c.prev = last;
        if (last != null) {
            last.next = c;
        } else {
            first = c;
        }
        last = c;
        size++;
        return true;
    }

    @Override
    public Iterator<Object> iterator() {
        return new Iterator<Object>() {
            private L cell = first;

            public boolean hasNext() {
                return cell != null;
            }

            public Object next() {
                if (cell == null) {
                    throw new NoSuchElementException();
                }
                Object o = cell.data;
                cell = cell.next;
                return o;
            }
        };
    }
}

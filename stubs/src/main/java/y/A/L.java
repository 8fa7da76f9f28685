// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.A;

/** A cell of the doubly linked list {@link a}: its element and neighbours. */
public class L {
    Object data;
    L prev;
    L next;
    a owner;

    L(Object data) {
        this.data = data;
    }

    /** The element. */
    public Object ā() {
        return data;
    }

    /** Replaces the element. */
    public void ā(Object data) {
        this.data = data;
    }

    /** The next cell, null at the end. */
    public L ă() {
        return next;
    }

    /** The previous cell, null at the start. */
    public L Ă() {
        return prev;
    }
}

// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.H.B.A;

/** A request to write an object (such as an icon): the object, the writer and the context. */
public class A_2 {
    private final Object object;
    private final H writer;
    private final D context;
    private boolean handled;

    public A_2(Object object, H writer, D context) {
        this.object = object;
        this.writer = writer;
        this.context = context;
    }

    /** The object to write. */
    public Object ą() {
        return object;
    }

    /** The writer. */
    public H Ă() {
        return writer;
    }

    /** The write context. */
    public D ā() {
        return context;
    }

    /** Marks the object as written. */
    public void ā(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }
}

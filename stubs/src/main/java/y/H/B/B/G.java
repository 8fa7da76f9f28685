// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.H.B.B;

import org.w3c.dom.Node;

/** A request to read an object from a GraphML node; a reader that knows the node sets the result. */
public class G {
    private final Node node;
    private final B context;
    private Object result;

    public G(Node node, B context) {
        this.node = node;
        this.context = context;
    }

    /** The node to read. */
    public Node ā() {
        return node;
    }

    /** The read context. */
    public B ą() {
        return context;
    }

    /** Sets the object read. */
    public void ā(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}

// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.A;

/** A node of a graph: its index and its graph. */
public class Y {
    private final Object graph;
    private final int index;

    public Y(Object graph, int index) {
        this.graph = graph;
        this.index = index;
    }

    /** The node's index in its graph. */
    public int Ē() {
        return index;
    }

    public Object graph() {
        return graph;
    }
}

// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.A;

/** An edge of a graph: its index, end nodes and graph. */
public class H {
    private final Object graph;
    private final int index;
    private final Y source;
    private final Y target;

    public H(Object graph, int index, Y source, Y target) {
        this.graph = graph;
        this.index = index;
        this.source = source;
        this.target = target;
    }

    /** The edge's index in its graph. */
    public int ĝ() {
        return index;
    }

    /** The graph of the edge. */
    public Object Ĝ() {
        return graph;
    }

    public Y source() {
        return source;
    }

    public Y target() {
        return target;
    }
}

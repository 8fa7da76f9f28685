// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.G;

/** A parameter of a label model: where the label sits relative to its owner. */
public class a {
    private final Object position;

    public a(Object position) {
        this.position = position;
    }

    public Object position() {
        return position;
    }
}

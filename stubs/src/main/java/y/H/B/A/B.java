// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.H.B.A;

/** Writing GraphML failed. */
public class B extends Exception {
    private static final long serialVersionUID = 1L;

    public B(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.D;

/** Reports exceptions the library catches. */
public class P {
    public static void ā(Throwable t) {
        System.err.println("y: " + t);
        t.printStackTrace();
    }
}

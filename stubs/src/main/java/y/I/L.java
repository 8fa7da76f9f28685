// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.I;

/** A rectangle: position and size. */
public class L {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public L(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }
}

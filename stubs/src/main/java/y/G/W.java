// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.G;

import java.awt.geom.Rectangle2D;

/** The layout of a label: its box. */
public class W {
    private final Rectangle2D.Double box = new Rectangle2D.Double();

    public Rectangle2D.Double box() {
        return box;
    }
}

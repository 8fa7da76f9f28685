// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Marks a graphics context while foreign content (such as an image) paints into it. */
public class GA {
    public static final RenderingHints.Key KEY_FOREIGN_PAINT = new RenderingHints.Key(0x5941) {
        @Override
        public boolean isCompatibleValue(Object val) {
            return val instanceof Boolean;
        }
    };

    /** Begins foreign painting. */
    public static void Ă(Graphics2D g) {
        g.setRenderingHint(KEY_FOREIGN_PAINT, Boolean.TRUE);
    }

    /** Ends foreign painting. */
    public static void ā(Graphics2D g) {
        g.setRenderingHint(KEY_FOREIGN_PAINT, Boolean.FALSE);
    }
}

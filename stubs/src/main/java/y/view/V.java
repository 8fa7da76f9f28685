// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Graphics2D;

/** Paints a graph: edges first, then nodes, each through its realizer. */
public class V {
    /** Paints the graph. */
    public void ā(Graphics2D g, DA graph) {
        for (EdgeRealizer r : graph.edgeRealizers()) {
            Ą(g, r);
        }
        for (NodeRealizer r : graph.nodeRealizers()) {
            ă(g, r);
        }
    }

    /** Paints the graph selected. */
    public void Ă(Graphics2D g, DA graph) {
        for (EdgeRealizer r : graph.edgeRealizers()) {
            ă(g, r);
        }
        for (NodeRealizer r : graph.nodeRealizers()) {
            Ą(g, r);
        }
    }

    public void ă(Graphics2D g, NodeRealizer realizer) {
        realizer.Ą(g);
    }

    public void Ą(Graphics2D g, NodeRealizer realizer) {
        realizer.ą(g);
    }

    public void Ą(Graphics2D g, EdgeRealizer realizer) {
        realizer.č(g);
    }

    public void ă(Graphics2D g, EdgeRealizer realizer) {
        realizer.ď(g);
    }
}

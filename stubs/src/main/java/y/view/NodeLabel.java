// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.geom.Point2D;

/** A label of a node, centred on the node. */
public class NodeLabel extends YLabel {
    private static final A_2 CONFIGURATIONS = new A_2();

    private NodeRealizer owner;
    private y.G.a modelParameter;

    public NodeLabel() {
    }

    public NodeLabel(String text) {
        super(text, (byte) 0);
    }

    public NodeLabel(String text, byte model) {
        super(text, model);
    }

    /** The configurations of node labels. */
    public static A_2 ļ() {
        return CONFIGURATIONS;
    }

    @Override
    protected A_2 configurations() {
        return CONFIGURATIONS;
    }

    @Override
    protected Point2D anchor() {
        return owner == null ? new Point2D.Double()
                : new Point2D.Double(owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2);
    }

    /** Sets the realizer the label belongs to. */
    public void ā(NodeRealizer nodeRealizer) {
        owner = nodeRealizer;
    }

    public NodeRealizer Ļ() {
        return owner;
    }

    /** The node of the label; null without one. */
    public y.A.Y ĸ() {
        return owner == null ? null : owner.ē();
    }

    /** The graph of the label's node. */
    public DA Ĺ() {
        y.A.Y node = ĸ();
        return node == null ? null : (DA) node.graph();
    }

    public void ā(y.G.a modelParameter) {
        this.modelParameter = modelParameter;
    }

    public y.G.a ĳ() {
        return modelParameter;
    }

    // Members the callers only pass through.

    private double preferredWidth;

    public void Ć(double preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public double ĺ() {
        return preferredWidth;
    }

    public boolean ĵ() {
        return false;
    }
}

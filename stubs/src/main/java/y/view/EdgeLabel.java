// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.geom.Point2D;

/** A label of an edge, centred between the edge's end nodes. */
public class EdgeLabel extends YLabel {
    private static final A_2 CONFIGURATIONS = new A_2();

    private EdgeRealizer owner;

    public EdgeLabel() {
    }

    public EdgeLabel(String text) {
        super(text, (byte) 0);
    }

    public EdgeLabel(String text, byte model) {
        super(text, model);
    }

    /** The configurations of edge labels. */
    public static A_2 ů() {
        return CONFIGURATIONS;
    }

    @Override
    protected A_2 configurations() {
        return CONFIGURATIONS;
    }

    @Override
    protected Point2D anchor() {
        return owner == null ? new Point2D.Double() : owner.center();
    }

    /** Sets the realizer the label belongs to. */
    public void ā(EdgeRealizer edgeRealizer) {
        owner = edgeRealizer;
    }

    public EdgeRealizer ū() {
        return owner;
    }

    public EdgeRealizer Ű() {
        return owner;
    }

    /** The edge of the label; null without one. */
    public y.A.H ũ() {
        return owner == null ? null : owner.ŧ();
    }

    /** The graph of the label's edge. */
    protected DA Ū() {
        y.A.H edge = ũ();
        return edge == null ? null : (DA) edge.Ĝ();
    }

    // Members the callers only pass through.

    private double angle;
    private byte mode;
    private y.G.W labelLayout;

    public void ċ(double angle) {
        this.angle = angle;
    }

    public double Ŭ() {
        return angle;
    }

    public void Ĕ(byte mode) {
        this.mode = mode;
    }

    public byte Ů() {
        return mode;
    }

    public void Ċ(double distance) {
    }

    public Object ċ(double x, double y) {
        return null;
    }

    public Object Ċ(double x, double y) {
        return null;
    }

    public double ţ() {
        return 0;
    }

    public boolean Ŧ() {
        return false;
    }

    public boolean ť() {
        return false;
    }

    public byte[] ŭ() {
        return null;
    }

    public y.G.W š() {
        return labelLayout;
    }

    public void Ă(y.G.W labelLayout) {
        this.labelLayout = labelLayout;
    }
}

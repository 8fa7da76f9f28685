// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** How an edge looks: a straight line between the centres of its end nodes, and its labels. */
public class EdgeRealizer {
    private y.A.H edge;
    private NodeRealizer source;
    private NodeRealizer target;
    private final List<EdgeLabel> labels = new ArrayList<>();

    public void setEnds(y.A.H edge, NodeRealizer source, NodeRealizer target) {
        this.edge = edge;
        this.source = source;
        this.target = target;
    }

    private static Point2D center(NodeRealizer r) {
        return new Point2D.Double(r.getX() + r.getWidth() / 2, r.getY() + r.getHeight() / 2);
    }

    Point2D center() {
        if (source == null || target == null) {
            return new Point2D.Double();
        }
        Point2D s = center(source);
        Point2D t = center(target);
        return new Point2D.Double((s.getX() + t.getX()) / 2, (s.getY() + t.getY()) / 2);
    }

    private Line2D line() {
        return source == null || target == null ? new Line2D.Double() : new Line2D.Double(center(source), center(target));
    }

    /** The edge. */
    public y.A.H ŧ() {
        return edge;
    }

    /** Number of labels. */
    public int ő() {
        return labels.size();
    }

    /** The label at an index. */
    public EdgeLabel Ċ(int index) {
        return labels.get(index);
    }

    /** Removes a label. */
    public void ā(EdgeLabel label) {
        labels.remove(label);
    }

    /** Adds a label. */
    public void Ă(EdgeLabel label) {
        labels.add(label);
        label.ā(this);
    }

    /** Adds the edge's line and its painted labels to the rectangle. */
    public void Ć(Rectangle2D bounds) {
        Rectangle2D b = line().getBounds2D();
        if (bounds.isEmpty()) {
            bounds.setRect(b);
        } else {
            Rectangle2D.union(bounds, b, bounds);
        }
        for (EdgeLabel label : labels) {
            label.ā(bounds);
        }
    }

    /** Paints the edge and its labels. */
    public void č(Graphics2D g) {
        Color c = g.getColor();
        g.setColor(Color.BLACK);
        g.draw(line());
        g.setColor(c);
        for (EdgeLabel label : new ArrayList<>(labels)) {
            label.ā(g);
        }
    }

    /** Paints the edge selected. */
    public void ď(Graphics2D g) {
        Color c = g.getColor();
        g.setColor(Color.BLUE);
        g.draw(line());
        g.setColor(c);
        for (EdgeLabel label : new ArrayList<>(labels)) {
            label.ā(g);
        }
    }
}

// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** How a node looks: its box and its labels. Painting draws the node, then its labels. */
public class NodeRealizer {
    private double x;
    private double y;
    private double width = 30;
    private double height = 30;
    private boolean shadow;
    private y.A.Y node;
    private final List<NodeLabel> labels = new ArrayList<>();

    public void setFrame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setNode(y.A.Y node) {
        this.node = node;
    }

    /** The node. */
    public y.A.Y ē() {
        return node;
    }

    /** Number of labels. */
    public int đ() {
        return labels.size();
    }

    /** The label at an index. */
    public NodeLabel ą(int index) {
        return labels.get(index);
    }

    /** Removes a label. */
    public void ā(NodeLabel label) {
        labels.remove(label);
    }

    /** Adds a label. */
    public void Ă(NodeLabel label) {
        labels.add(label);
        label.ā(this);
    }

    /** Whether the node has a drop shadow. */
    public boolean Ě() {
        return shadow;
    }

    /** The node's box. */
    public Rectangle2D.Double ġ() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    /** Adds the boxes of the painted labels to the rectangle. */
    public void ā(Rectangle2D bounds) {
        for (NodeLabel label : labels) {
            label.ā(bounds);
        }
    }

    /** Paints the node and its labels. */
    public void Ą(Graphics2D g) {
        paintNode(g);
        for (NodeLabel label : new ArrayList<>(labels)) {
            label.ā(g);
        }
    }

    /** Paints the node selected: as usual, then a highlight frame. */
    public void ą(Graphics2D g) {
        Ą(g);
        Color c = g.getColor();
        g.setColor(Color.BLUE);
        g.draw(ġ());
        g.setColor(c);
    }

    /** Paints the node itself. */
    protected void paintNode(Graphics2D g) {
        Color c = g.getColor();
        g.setColor(Color.WHITE);
        g.fill(ġ());
        g.setColor(Color.BLACK);
        g.draw(ġ());
        g.setColor(c);
    }
}

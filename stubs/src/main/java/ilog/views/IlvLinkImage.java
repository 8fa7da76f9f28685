// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a link of a
// grapher, drawn as a polyline from its origin node to its destination node, with an arrow head
// when oriented. Its ends are where they were moved to (movePoint; kept while the link stays in
// the same bag), else the pins its nodes' connectors give it, else where a link connector attached
// to the node puts them, else the centres of the nodes. Its points (ends and bends) can be read and
// edited as a poly-point object.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;
import ilog.views.linkconnector.IlvPinLinkConnector;

public class IlvLinkImage extends IlvGraphic implements IlvPolyPointsInterface {
    private IlvGraphic from;
    private IlvGraphic to;
    private boolean oriented;
    private final List<IlvPoint> bends = new ArrayList<>();
    private Color foreground = Color.black;
    private float lineWidth = 1;
    private IlvLinkShapePolicy linkShapePolicy;
    private IlvPoint fromPoint;
    private IlvPoint toPoint;

    public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented) {
        this.from = from;
        this.to = to;
        this.oriented = oriented;
    }

    public IlvLinkImage(IlvLinkImage source) {
        super(source);
        from = source.from;
        to = source.to;
        oriented = source.oriented;
        for (IlvPoint p : source.bends)
            bends.add(new IlvPoint(p));
        foreground = source.foreground;
        lineWidth = source.lineWidth;
    }

    public IlvGraphic copy() {
        return new IlvLinkImage(this);
    }

    public IlvGraphic getFrom() { return from; }

    public IlvGraphic getTo() { return to; }

    public void setFrom(IlvGraphic g) { from = g; }

    public void setTo(IlvGraphic g) { to = g; }

    public boolean isOriented() { return oriented; }

    public void setOriented(boolean b) { oriented = b; }

    /** The line width used when drawing with t (lines are not zoomed). */
    public float getLineWidth(IlvTransformer t) { return lineWidth; }

    /**
     * Draws a filled arrow head at to, pointing along the segment from from (points already in view
     * coordinates); only oriented links get one. draw calls it for the last segment.
     */
    protected void drawArrow(Graphics dst, IlvPoint from, IlvPoint to, IlvTransformer t) {
        if (!oriented)
            return;
        double len = Math.hypot(to.x - from.x, to.y - from.y);
        if (len == 0)
            return;
        double ux = (to.x - from.x) / len, uy = (to.y - from.y) / len;
        double size = 6 + 2 * lineWidth;
        double bx = to.x - ux * size, by = to.y - uy * size;
        Path2D.Float head = new Path2D.Float();
        head.moveTo(to.x, to.y);
        head.lineTo(bx - uy * size / 2, by + ux * size / 2);
        head.lineTo(bx + uy * size / 2, by - ux * size / 2);
        head.closePath();
        Graphics2D g = (Graphics2D) dst;
        g.setColor(foreground);
        g.fill(head);
    }

    public Color getForeground() { return foreground; }

    public void setForeground(Color c) { foreground = c; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float w) { lineWidth = w; }

    public IlvLinkShapePolicy getLinkShapePolicy() { return linkShapePolicy; }

    public void setLinkShapePolicy(IlvLinkShapePolicy p) {
        linkShapePolicy = p;
        if (p != null)
            p.afterAny(this);
    }

    /** The bend points (manager coordinates) between the two ends. */
    public IlvPoint[] getIntermediateLinkPoints() {
        return bends.toArray(new IlvPoint[0]);
    }

    public void setIntermediateLinkPoints(IlvPoint[] points) {
        bends.clear();
        if (points != null)
            for (IlvPoint p : points)
                bends.add(new IlvPoint(p));
    }

    /** Sets the bends to length points of points from index (none when points is null). */
    public void setIntermediateLinkPoints(IlvPoint[] points, int index, int length) {
        bends.clear();
        for (int i = 0; points != null && i < length; i++)
            bends.add(new IlvPoint(points[index + i]));
    }

    @Override
    public void setGraphicBag(IlvGraphicBag bag) {
        if (bag != getGraphicBag())
            fromPoint = toPoint = null;
        super.setGraphicBag(bag);
    }

    private IlvPoint end(IlvGraphic node, boolean origin, IlvTransformer t) {
        IlvPoint moved = origin ? fromPoint : toPoint;
        if (moved != null) {
            IlvPoint p = new IlvPoint(moved);
            if (t != null)
                t.apply(p);
            return p;
        }
        IlvPinLinkConnector c = node == null ? null : IlvPinLinkConnector.Get(node);
        if (c != null) {
            IlvPoint p = c.getConnectionPoint(this, origin, t);
            if (p != null)
                return p;
        }
        IlvLinkConnector lc = IlvLinkConnector.GetAttached(node);
        if (lc != null)
            return lc.getConnectionPoint(this, origin, t);
        if (node == null)
            return new IlvPoint();
        return node.getCenter(t);
    }

    /** The ends and bends of the link, for the transformer t (an end without a node is left out). */
    public IlvPoint[] getLinkPoints(IlvTransformer t) {
        List<IlvPoint> pts = new ArrayList<>();
        if (from != null || bends.isEmpty())
            pts.add(end(from, true, t));
        for (IlvPoint b : bends) {
            IlvPoint p = new IlvPoint(b);
            if (t != null)
                t.apply(p);
            pts.add(p);
        }
        if (to != null || pts.size() < 2)
            pts.add(end(to, false, t));
        return pts.toArray(new IlvPoint[0]);
    }

    /** Sets src and dst to the two ends of the link, for the transformer t. */
    public void getConnectionPoints(IlvPoint src, IlvPoint dst, IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        src.move(pts[0].x, pts[0].y);
        dst.move(pts[pts.length - 1].x, pts[pts.length - 1].y);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
        for (IlvPoint p : pts)
            r.add(p);
        r.expand(lineWidth / 2);
        return r;
    }

    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        for (int i = 1; i < pts.length; i++)
            if (java.awt.geom.Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, tp.x, tp.y) <= Math.max(3, lineWidth))
                return true;
        return false;
    }

    public void draw(Graphics dst, IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        Path2D.Float path = new Path2D.Float();
        path.moveTo(pts[0].x, pts[0].y);
        for (int i = 1; i < pts.length; i++)
            path.lineTo(pts[i].x, pts[i].y);
        Graphics2D g = (Graphics2D) dst;
        g.setColor(foreground);
        g.setStroke(new BasicStroke(lineWidth));
        g.draw(path);
        if (pts.length > 1)
            drawArrow(dst, pts[pts.length - 2], pts[pts.length - 1], t);
    }

    // poly points: index 0 is the origin end, getPointsCardinal() - 1 the destination end

    public boolean pointsInBBox() {
        return true;
    }

    public int getPointsCardinal() {
        return bends.size() + 2;
    }

    public IlvPoint getPointAt(int index, IlvTransformer t) {
        if (index == 0 || index == bends.size() + 1)
            return end(index == 0 ? from : to, index == 0, t);
        IlvPoint p = new IlvPoint(bends.get(index - 1));
        if (t != null)
            t.apply(p);
        return p;
    }

    public boolean allowsPointInsertion() {
        return true;
    }

    public boolean allowsPointRemoval() {
        return !bends.isEmpty();
    }

    public boolean allowsPointMove(int index) {
        return true;
    }

    private static IlvPoint toManager(float x, float y, IlvTransformer t) {
        IlvPoint p = new IlvPoint(x, y);
        if (t != null)
            t.inverse(p);
        return p;
    }

    /** Inserts a bend before point index (1 to getPointsCardinal() - 1); (x, y) is in view coordinates of t. */
    public void insertPoint(int index, float x, float y, IlvTransformer t) {
        bends.add(Math.max(0, Math.min(bends.size(), index - 1)), toManager(x, y, t));
    }

    /** Removes a bend; the ends cannot be removed. */
    public void removePoint(int index, IlvTransformer t) {
        if (index > 0 && index <= bends.size())
            bends.remove(index - 1);
    }

    /** Moves a bend, or fixes an end at (x, y), in view coordinates of t. */
    public void movePoint(int index, float x, float y, IlvTransformer t) {
        IlvPoint p = toManager(x, y, t);
        if (index == 0)
            fromPoint = p;
        else if (index == bends.size() + 1)
            toPoint = p;
        else
            bends.set(index - 1, p);
    }

    /** Only the bends move: the ends follow the nodes. */
    public void applyTransform(IlvTransformer t) {
        for (IlvPoint p : bends)
            t.apply(p);
    }
}

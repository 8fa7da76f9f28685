// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): base of the
// polyline and polygon graphics; keeps the points in manager coordinates and draws them with
// Java2D in the foreground (outline) and background (fill) colours.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public abstract class IlvPolyPoints extends IlvGraphic implements IlvPolyPointsInterface {
    protected final List<IlvPoint> points = new ArrayList<>();
    private Color foreground = Color.black;
    private Color background = Color.white;

    protected IlvPolyPoints(IlvPoint[] pts) {
        if (pts != null)
            for (IlvPoint p : pts)
                points.add(new IlvPoint(p.x, p.y));
    }

    protected IlvPolyPoints(IlvPolyPoints source) {
        super(source);
        for (IlvPoint p : source.points)
            points.add(new IlvPoint(p.x, p.y));
        foreground = source.foreground;
        background = source.background;
    }

    public IlvPoint[] getPoints() {
        IlvPoint[] r = new IlvPoint[points.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = new IlvPoint(points.get(i).x, points.get(i).y);
        return r;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        if (points.isEmpty())
            return new IlvRect();
        float minx = Float.MAX_VALUE, miny = Float.MAX_VALUE, maxx = -Float.MAX_VALUE, maxy = -Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            IlvPoint p = getPointAt(i, t);
            minx = Math.min(minx, p.x);
            miny = Math.min(miny, p.y);
            maxx = Math.max(maxx, p.x);
            maxy = Math.max(maxy, p.y);
        }
        return new IlvRect(minx, miny, maxx - minx, maxy - miny);
    }

    public boolean pointsInBBox() {
        return true;
    }

    public IlvPoint getPointAt(int index, IlvTransformer t) {
        IlvPoint p = new IlvPoint(points.get(index).x, points.get(index).y);
        if (t != null)
            t.apply(p);
        return p;
    }

    public int getPointsCardinal() {
        return points.size();
    }

    public boolean allowsPointInsertion() {
        return true;
    }

    public boolean allowsPointRemoval() {
        return points.size() > minPoints();
    }

    public boolean allowsPointMove(int index) {
        return true;
    }

    /** The fewest points the graphic keeps. */
    protected int minPoints() {
        return 2;
    }

    private IlvPoint toManager(float x, float y, IlvTransformer t) {
        IlvPoint p = new IlvPoint(x, y);
        if (t != null)
            t.inverse(p);
        return p;
    }

    public void insertPoint(int index, float x, float y, IlvTransformer t) {
        points.add(index, toManager(x, y, t));
    }

    public void removePoint(int index, IlvTransformer t) {
        if (allowsPointRemoval())
            points.remove(index);
    }

    public void movePoint(int index, float x, float y, IlvTransformer t) {
        points.set(index, toManager(x, y, t));
    }

    public void applyTransform(IlvTransformer t) {
        for (IlvPoint p : points)
            t.apply(p);
    }

    protected Path2D.Float path(IlvTransformer t, boolean closed) {
        Path2D.Float s = new Path2D.Float();
        for (int i = 0; i < points.size(); i++) {
            IlvPoint p = getPointAt(i, t);
            if (i == 0)
                s.moveTo(p.x, p.y);
            else
                s.lineTo(p.x, p.y);
        }
        if (closed && !points.isEmpty())
            s.closePath();
        return s;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color c) {
        foreground = c;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color c) {
        background = c;
    }

    public abstract void draw(Graphics dst, IlvTransformer t);

    protected void stroke(Graphics2D g, Path2D.Float s) {
        g.setColor(foreground);
        g.draw(s);
    }
}

// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a rounded balloon
// with a triangular pointer on one side, filled with the background colour.
package ilog.views.graphic.composite.decoration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvBalloon extends IlvGraphic {
    /** Pointer orientations: the side the pointer sticks out of. */
    public static final int TOP = 2;
    public static final int BOTTOM = 8;
    public static final int LEFT = 1;
    public static final int RIGHT = 4;

    private final IlvRect drawrect;
    private float radius = 5;
    private float pointerDepth = 5;
    private float pointerDistance = 0;
    private int orientation = BOTTOM;
    private Color background = Color.white;
    private Color foreground = Color.black;

    public IlvBalloon() {
        this(new IlvRect(0, 0, 20, 20));
    }

    public IlvBalloon(IlvRect rect) {
        drawrect = new IlvRect(rect);
    }

    public IlvBalloon(IlvBalloon source) {
        super(source);
        drawrect = new IlvRect(source.drawrect);
        radius = source.radius;
        pointerDepth = source.pointerDepth;
        pointerDistance = source.pointerDistance;
        orientation = source.orientation;
        background = source.background;
        foreground = source.foreground;
    }

    public IlvGraphic copy() {
        return new IlvBalloon(this);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPointerDepth(int depth) {
        pointerDepth = depth;
    }

    public void setPointerDistance(int distance) {
        pointerDistance = distance;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setBackground(Color c) {
        background = c;
    }

    public Color getBackground() {
        return background;
    }

    public void setForeground(Color c) {
        foreground = c;
    }

    /** The body of the balloon; the pointer lies outside it. */
    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = new IlvRect(drawrect);
        if (t != null)
            t.apply(r);
        return r;
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(drawrect);
    }

    public void draw(Graphics dst, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        double z = t == null ? 1 : t.zoomFactor();
        float rad = (float) (radius * z);
        float depth = (float) (pointerDepth * z);
        float dist = (float) (pointerDistance * z);
        float half = Math.max(2f, Math.min(r.width, r.height) / 4);
        Area a = new Area(new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, 2 * rad, 2 * rad));
        Path2D.Float p = new Path2D.Float();
        float cx = r.x + r.width / 2 + dist;
        float cy = r.y + r.height / 2 + dist;
        switch (orientation) {
        case TOP:
            p.moveTo(cx - half, r.y);
            p.lineTo(cx, r.y - depth);
            p.lineTo(cx + half, r.y);
            break;
        case LEFT:
            p.moveTo(r.x, cy - half);
            p.lineTo(r.x - depth, cy);
            p.lineTo(r.x, cy + half);
            break;
        case RIGHT:
            p.moveTo(r.x + r.width, cy - half);
            p.lineTo(r.x + r.width + depth, cy);
            p.lineTo(r.x + r.width, cy + half);
            break;
        default:
            p.moveTo(cx - half, r.y + r.height);
            p.lineTo(cx, r.y + r.height + depth);
            p.lineTo(cx + half, r.y + r.height);
        }
        p.closePath();
        a.add(new Area(p));
        Graphics2D g = (Graphics2D) dst;
        g.setColor(background);
        g.fill(a);
        g.setColor(foreground);
        g.draw(a);
    }
}

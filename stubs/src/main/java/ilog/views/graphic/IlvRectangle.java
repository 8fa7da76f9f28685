// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a rectangle,
// filled with the background colour and outlined with the foreground colour.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvRectangle extends IlvGraphic {
    protected final IlvRect drawrect;
    private Color foreground = Color.black;
    private Color background = Color.white;
    private boolean fillOn;
    private boolean strokeOn = true;

    public IlvRectangle(IlvRect rect) {
        drawrect = new IlvRect(rect);
    }

    public IlvRectangle(IlvRect rect, boolean fillOn, boolean strokeOn) {
        this(rect);
        this.fillOn = fillOn;
        this.strokeOn = strokeOn;
    }

    public IlvRectangle(IlvRectangle source) {
        super(source);
        drawrect = new IlvRect(source.drawrect);
        foreground = source.foreground;
        background = source.background;
        fillOn = source.fillOn;
        strokeOn = source.strokeOn;
    }

    public IlvGraphic copy() {
        return new IlvRectangle(this);
    }

    public IlvRect getDefinitionRect() {
        return new IlvRect(drawrect);
    }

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
        Graphics2D g = (Graphics2D) dst;
        java.awt.geom.Rectangle2D.Float s = new java.awt.geom.Rectangle2D.Float(r.x, r.y, r.width, r.height);
        if (fillOn) {
            g.setColor(background);
            g.fill(s);
        }
        if (strokeOn) {
            g.setColor(foreground);
            g.draw(s);
        }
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

    public boolean isFillOn() {
        return fillOn;
    }

    public void setFillOn(boolean b) {
        fillOn = b;
    }

    public boolean isStrokeOn() {
        return strokeOn;
    }

    public void setStrokeOn(boolean b) {
        strokeOn = b;
    }
}

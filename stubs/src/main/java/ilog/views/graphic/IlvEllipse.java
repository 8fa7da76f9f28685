// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): an ellipse inside
// its definition rectangle, outlined with the foreground colour and filled with the background
// colour.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvEllipse extends IlvGraphic {
    protected final IlvRect drawrect;
    private Color foreground = Color.black;
    private Color background = Color.white;
    private boolean border;
    private boolean fill;

    public IlvEllipse(IlvRect rect, boolean border, boolean fill) {
        drawrect = new IlvRect(rect);
        this.border = border;
        this.fill = fill;
    }

    public IlvEllipse(IlvEllipse source) {
        super(source);
        drawrect = new IlvRect(source.drawrect);
        foreground = source.foreground;
        background = source.background;
        border = source.border;
        fill = source.fill;
    }

    public IlvGraphic copy() {
        return new IlvEllipse(this);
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
        Ellipse2D.Float s = new Ellipse2D.Float(r.x, r.y, r.width, r.height);
        if (fill) {
            g.setColor(background);
            g.fill(s);
        }
        if (border) {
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
}

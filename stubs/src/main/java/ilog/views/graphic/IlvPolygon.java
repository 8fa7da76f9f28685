// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a closed polygon,
// filled with the background colour and outlined with the foreground colour.
package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class IlvPolygon extends IlvPolyPoints {
    private boolean fillOn = true;
    private boolean strokeOn = true;

    public IlvPolygon(IlvPoint[] points) {
        super(points);
    }

    public IlvPolygon(IlvPolygon source) {
        super(source);
        fillOn = source.fillOn;
        strokeOn = source.strokeOn;
    }

    public IlvGraphic copy() {
        return new IlvPolygon(this);
    }

    protected int minPoints() {
        return 3;
    }

    public void draw(Graphics dst, IlvTransformer t) {
        Graphics2D g = (Graphics2D) dst;
        Path2D.Float s = path(t, true);
        if (fillOn) {
            g.setColor(getBackground());
            g.fill(s);
        }
        if (strokeOn)
            stroke(g, s);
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

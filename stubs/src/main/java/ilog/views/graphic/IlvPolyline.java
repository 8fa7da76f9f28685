// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): an open line
// through its points, drawn in the foreground colour.
package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class IlvPolyline extends IlvPolyPoints {
    public IlvPolyline(IlvPoint[] points) {
        super(points);
    }

    public IlvPolyline(IlvPolyline source) {
        super(source);
    }

    public IlvGraphic copy() {
        return new IlvPolyline(this);
    }

    public void draw(Graphics dst, IlvTransformer t) {
        stroke((Graphics2D) dst, path(t, false));
    }
}

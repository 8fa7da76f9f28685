// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): wraps a graphic
// that zooms with the view only down to a zoom threshold; below it the graphic is drawn as a grey
// box when "grayed when unzoomed" is set.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Graphics;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvHalfZoomingGraphic extends IlvGraphic {
    private final IlvGraphic object;
    private final int anchorPosition;
    private final double zoomThreshold;
    private boolean grayedWhenUnzoomed;

    public IlvHalfZoomingGraphic(IlvGraphic object, int anchorPosition, IlvPoint anchor, double zoomThreshold,
            double sx, double sy) {
        this.object = object;
        this.anchorPosition = anchorPosition;
        this.zoomThreshold = zoomThreshold;
        if (anchor != null)
            object.move(anchor);
        if (sx != 1 || sy != 1)
            object.scale(sx, sy);
    }

    public IlvHalfZoomingGraphic(IlvHalfZoomingGraphic source) {
        super(source);
        object = source.object.copy();
        anchorPosition = source.anchorPosition;
        zoomThreshold = source.zoomThreshold;
        grayedWhenUnzoomed = source.grayedWhenUnzoomed;
    }

    public IlvGraphic copy() {
        return new IlvHalfZoomingGraphic(this);
    }

    public IlvGraphic getObject() {
        return object;
    }

    public int getAnchorPosition() {
        return anchorPosition;
    }

    public boolean isGrayedWhenUnzoomed() {
        return grayedWhenUnzoomed;
    }

    public void setGrayedWhenUnzoomed(boolean b) {
        grayedWhenUnzoomed = b;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        return object.boundingBox(t);
    }

    public void draw(Graphics dst, IlvTransformer t) {
        if (grayedWhenUnzoomed && t != null && t.zoomFactor() < zoomThreshold) {
            IlvRect r = boundingBox(t);
            dst.setColor(Color.lightGray);
            dst.fillRect((int) r.x, (int) r.y, Math.max(1, (int) r.width), Math.max(1, (int) r.height));
            return;
        }
        object.draw(dst, t);
    }

    public void applyTransform(IlvTransformer t) {
        object.applyTransform(t);
    }
}

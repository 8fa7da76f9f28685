// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the affine
// transformation from manager coordinates to view coordinates.
package ilog.views;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class IlvTransformer {
    private final AffineTransform at;

    public IlvTransformer() {
        at = new AffineTransform();
    }

    public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0) {
        at = new AffineTransform(x11, x21, x12, x22, x0, y0);
    }

    public IlvTransformer(IlvPoint translation) {
        at = AffineTransform.getTranslateInstance(translation.x, translation.y);
    }

    public IlvTransformer(IlvTransformer t) {
        at = new AffineTransform(t.at);
    }

    public IlvTransformer(AffineTransform t) {
        at = new AffineTransform(t);
    }

    public AffineTransform toAffineTransform() {
        return new AffineTransform(at);
    }

    public double getx11() { return at.getScaleX(); }
    public double getx12() { return at.getShearX(); }
    public double getx21() { return at.getShearY(); }
    public double getx22() { return at.getScaleY(); }
    public double getx0() { return at.getTranslateX(); }
    public double gety0() { return at.getTranslateY(); }

    public boolean isIdentity() {
        return at.isIdentity();
    }

    public double zoomFactor() {
        return Math.sqrt(Math.abs(at.getDeterminant()));
    }

    /** this = this followed by t. */
    public void compose(IlvTransformer t) {
        at.preConcatenate(t.at);
    }

    public static IlvTransformer compose(IlvTransformer t1, IlvTransformer t2) {
        IlvTransformer r = new IlvTransformer(t1 == null ? new IlvTransformer() : t1);
        if (t2 != null)
            r.compose(t2);
        return r;
    }

    public void setValues(double x11, double x12, double x21, double x22, double x0, double y0) {
        at.setTransform(x11, x21, x12, x22, x0, y0);
    }

    public void translate(double dx, double dy) {
        at.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
    }

    public void scale(double sx, double sy) {
        at.preConcatenate(AffineTransform.getScaleInstance(sx, sy));
    }

    /** this = this followed by a scaling (sx, sy) about the point (x0, y0). */
    public void scale(double x0, double y0, double sx, double sy) {
        AffineTransform s = AffineTransform.getTranslateInstance(x0, y0);
        s.scale(sx, sy);
        s.translate(-x0, -y0);
        at.preConcatenate(s);
    }

    /** Sets t (when not null) to the transformer mapping the rectangle from onto the rectangle to. */
    public static boolean computeTransformer(IlvRect from, IlvRect to, IlvTransformer t) {
        if (t == null || from.width == 0 || from.height == 0)
            return false;
        double sx = to.width / from.width, sy = to.height / from.height;
        t.setValues(sx, 0, 0, sy, to.x - from.x * sx, to.y - from.y * sy);
        return true;
    }

    public void apply(IlvPoint p) {
        at.transform(p, p);
    }

    public void inverse(IlvPoint p) {
        try {
            at.inverseTransform(p, p);
        } catch (NoninvertibleTransformException e) {
            // a degenerate transformer leaves the point as it is
        }
    }

    /** Replaces r by the bounding rectangle of its transformed corners. */
    public void apply(IlvRect r) {
        if (at.isIdentity())
            return;
        java.awt.geom.Rectangle2D b = at.createTransformedShape(r).getBounds2D();
        r.setRect(b);
    }

    public IlvTransformer getInverse() {
        try {
            return new IlvTransformer(at.createInverse());
        } catch (NoninvertibleTransformException e) {
            return new IlvTransformer();
        }
    }

    public Point2D apply(Point2D p) {
        return at.transform(p, null);
    }

    public String toString() {
        return "IlvTransformer" + at;
    }
}

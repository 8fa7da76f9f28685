// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a rectangle in
// manager or view coordinates (bounding boxes).
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float {
    public IlvRect() {
    }

    public IlvRect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public IlvRect(IlvRect r) {
        super(r.x, r.y, r.width, r.height);
    }

    public void reshape(float x, float y, float width, float height) {
        setRect(x, y, width, height);
    }

    public void move(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void expand(float d) {
        x -= d;
        y -= d;
        width += 2 * d;
        height += 2 * d;
    }
}

// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): on an overview,
// draws the area a target view shows and, when dragged, scrolls the target view there.
package ilog.views.interactor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvManagerMagViewInteractor extends IlvManagerViewInteractor {
    private final IlvManagerView target;
    private int drawingStyle;
    private boolean resizingAllowed;
    private int resizeHandleSize = 5;
    private IlvPoint last;

    public IlvManagerMagViewInteractor(IlvManagerView target, boolean autoTranslate) {
        this.target = target;
    }

    public IlvManagerView getTarget() {
        return target;
    }

    public void setDrawingStyle(int style) {
        drawingStyle = style;
    }

    public int getDrawingStyle() {
        return drawingStyle;
    }

    public void setResizingAllowed(boolean b) {
        resizingAllowed = b;
    }

    public boolean isResizingAllowed() {
        return resizingAllowed;
    }

    public void setResizeHandleSize(int size) {
        resizeHandleSize = size;
    }

    public int getResizeHandleSize() {
        return resizeHandleSize;
    }

    /** The area shown by the target view, in manager coordinates. */
    public IlvRect getRectangle() {
        IlvPoint a = new IlvPoint(0, 0);
        IlvPoint b = new IlvPoint(target.getWidth(), target.getHeight());
        IlvTransformer t = target.getTransformer();
        t.inverse(a);
        t.inverse(b);
        return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            last = new IlvPoint(e.getX(), e.getY());
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
            last = null;
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() != MouseEvent.MOUSE_DRAGGED || last == null)
            return;
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        IlvPoint a = new IlvPoint(last);
        IlvTransformer t = getTransformer();
        t.inverse(a);
        t.inverse(p);
        // moving the rectangle by d in manager coordinates moves the target contents by -d
        IlvPoint o = new IlvPoint(0, 0);
        IlvPoint d = new IlvPoint(p.x - a.x, p.y - a.y);
        IlvTransformer tt = target.getTransformer();
        tt.apply(o);
        tt.apply(d);
        target.translate(o.x - d.x, o.y - d.y, true);
        last = new IlvPoint(e.getX(), e.getY());
        getManagerView().repaint();
    }

    protected void drawGhost(Graphics g) {
        if (target.getWidth() <= 0)
            return;
        IlvRect r = getRectangle();
        getTransformer().apply(r);
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.red);
        g2.draw(r);
    }
}

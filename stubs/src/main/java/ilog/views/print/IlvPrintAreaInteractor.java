// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): lets the user drag
// a rectangle on the view that becomes the print area of the document, then removes itself.
package ilog.views.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

public class IlvPrintAreaInteractor extends IlvManagerViewInteractor {
    private final IlvManagerPrintingController controller;
    private float[] lineStyle;
    private IlvPoint start;
    private IlvPoint current;

    public IlvPrintAreaInteractor(IlvManagerPrintingController controller) {
        this.controller = controller;
    }

    public void setLineStyle(float[] style) {
        lineStyle = style;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            start = new IlvPoint(e.getX(), e.getY());
            current = new IlvPoint(start);
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && start != null) {
            IlvRect r = viewRect();
            IlvPoint a = new IlvPoint(r.x, r.y);
            IlvPoint b = new IlvPoint(r.x + r.width, r.y + r.height);
            getTransformer().inverse(a);
            getTransformer().inverse(b);
            ((IlvManagerPrintableDocument) controller.getDocument())
                    .setPrintArea(new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y)));
            IlvManagerView v = getManagerView();
            start = null;
            v.popInteractor();
            v.repaint();
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && start != null) {
            current = new IlvPoint(e.getX(), e.getY());
            getManagerView().repaint();
        }
    }

    private IlvRect viewRect() {
        return new IlvRect(Math.min(start.x, current.x), Math.min(start.y, current.y), Math.abs(current.x - start.x),
                Math.abs(current.y - start.y));
    }

    protected void drawGhost(Graphics g) {
        if (start == null)
            return;
        IlvRect r = viewRect();
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        if (lineStyle != null)
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, lineStyle, 0f));
        g2.draw(r);
    }
}

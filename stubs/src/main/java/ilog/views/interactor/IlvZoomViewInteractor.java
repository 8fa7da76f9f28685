// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the user drags a
// rectangle on the view; on release the view zooms so that the rectangle fills it.
package ilog.views.interactor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvTransformer;

public class IlvZoomViewInteractor extends IlvManagerViewInteractor {
    private java.awt.Point start;
    private Rectangle drag;

    public IlvZoomViewInteractor() {
    }

    protected void processMouseEvent(MouseEvent e) {
        IlvManagerView v = getManagerView();
        if (v == null)
            return;
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            start = e.getPoint();
            drag = new Rectangle(start);
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && drag != null) {
            if (drag.width > 2 && drag.height > 2) {
                double s = Math.min(v.getWidth() / (double) drag.width, v.getHeight() / (double) drag.height);
                IlvTransformer t = new IlvTransformer(s, 0, 0, s, -drag.x * s, -drag.y * s);
                v.addTransformer(t);
            }
            start = null;
            drag = null;
            v.repaint();
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && start != null) {
            drag = new Rectangle(start);
            drag.add(e.getPoint());
            getManagerView().repaint();
        }
    }

    protected void drawGhost(Graphics g) {
        if (drag != null) {
            g.setColor(Color.black);
            g.drawRect(drag.x, drag.y, drag.width, drag.height);
        }
    }
}

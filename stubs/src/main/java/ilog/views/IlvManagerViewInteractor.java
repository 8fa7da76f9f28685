// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the mouse and
// key behaviour installed on a manager view.
package ilog.views;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class IlvManagerViewInteractor {
    private IlvManagerView view;

    public IlvManagerViewInteractor() {
    }

    protected void attach(IlvManagerView v) {
        view = v;
    }

    protected void detach() {
        view = null;
    }

    public IlvManagerView getManagerView() {
        return view;
    }

    public IlvManager getManager() {
        return view == null ? null : view.getManager();
    }

    public IlvTransformer getTransformer() {
        return view == null ? new IlvTransformer() : view.getTransformer();
    }

    protected void processMouseEvent(MouseEvent e) {
    }

    protected void processMouseMotionEvent(MouseEvent e) {
    }

    protected void processKeyEvent(KeyEvent e) {
    }

    /** Drawn by the view after the manager contents. */
    protected void drawGhost(java.awt.Graphics g) {
    }

    // called by the view
    void dispatchMouse(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
            processMouseMotionEvent(e);
        else
            processMouseEvent(e);
    }

    void paintGhost(java.awt.Graphics g) {
        drawGhost(g);
    }
}

// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): moves the
// selected objects with the mouse, on each drag step (opaque move) or once at the release.
package ilog.views.interactor;

import java.awt.event.MouseEvent;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;

public class IlvSelectInteractorMoveSelection extends IlvManagerViewInteractor {
    private final IlvSelectInteractor selectInteractor;
    private int startX, startY, lastX, lastY;

    public IlvSelectInteractorMoveSelection(IlvSelectInteractor selectInteractor) {
        this.selectInteractor = selectInteractor;
    }

    public IlvSelectInteractor getSelectInteractor() {
        return selectInteractor;
    }

    public IlvManagerView getManagerView() {
        return selectInteractor.getManagerView();
    }

    public IlvManager getManager() {
        return selectInteractor.getManager();
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            startX = lastX = e.getX();
            startY = lastY = e.getY();
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            if (selectInteractor.isOpaqueMove()) {
                step(e);
            } else if (e.getX() != startX || e.getY() != startY) {
                translateSelections(e.getX() - startX, e.getY() - startY);
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && selectInteractor.isOpaqueMove())
            step(e);
    }

    private void step(MouseEvent e) {
        int dx = e.getX() - lastX;
        int dy = e.getY() - lastY;
        lastX = e.getX();
        lastY = e.getY();
        if (dx != 0 || dy != 0)
            translateSelections(dx, dy);
    }

    /** Moves the selected objects by (dx, dy) given in view coordinates. */
    protected void translateSelections(float dx, float dy) {
        IlvManager m = getManager();
        m.translateObjects(m.getSelectedObjects(true), dx, dy, m.getDrawingTransformer(getManagerView()));
    }
}

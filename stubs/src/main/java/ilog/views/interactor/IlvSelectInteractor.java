// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): selects the object
// under the mouse (shift adds to the selection, a click on the empty background clears it) and
// hands the drag of a selected object to the move-selection interactor.
package ilog.views.interactor;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;

public class IlvSelectInteractor extends IlvManagerViewInteractor {
    private boolean opaqueMove;
    private boolean opaqueResize;
    private IlvManagerViewInteractor drag;

    public IlvSelectInteractor() {
    }

    public boolean isOpaqueMove() {
        return opaqueMove;
    }

    public void setOpaqueMove(boolean b) {
        opaqueMove = b;
    }

    public boolean isOpaqueResize() {
        return opaqueResize;
    }

    public void setOpaqueResize(boolean b) {
        opaqueResize = b;
    }

    protected IlvManagerViewInteractor getMoveSelectionInteractor() {
        return new IlvSelectInteractorMoveSelection(this);
    }

    protected void processMouseEvent(MouseEvent e) {
        IlvManager m = getManager();
        if (m == null)
            return;
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            IlvGraphic obj = m.getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
            if (obj == null || !obj.isSelectable()) {
                if (!e.isShiftDown())
                    m.deSelectAll(true);
                return;
            }
            if (e.isShiftDown()) {
                m.setSelected(obj, !m.isSelected(obj), true);
            } else if (!m.isSelected(obj)) {
                m.deSelectAll(false);
                m.setSelected(obj, true, true);
            }
            if (m.isSelected(obj) && obj.isMovable()) {
                drag = getMoveSelectionInteractor();
                forward(e);
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            forward(e);
            drag = null;
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED)
            forward(e);
    }

    private void forward(MouseEvent e) {
        if (drag instanceof IlvSelectInteractorMoveSelection) {
            IlvSelectInteractorMoveSelection mv = (IlvSelectInteractorMoveSelection) drag;
            if (e.getID() == MouseEvent.MOUSE_DRAGGED)
                mv.processMouseMotionEvent(e);
            else
                mv.processMouseEvent(e);
        }
    }
}

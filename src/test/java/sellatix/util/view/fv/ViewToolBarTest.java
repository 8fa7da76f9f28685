package sellatix.util.view.fv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/** Moving the selection in the functional view with the tool bar's select interactor. */
class ViewToolBarTest {

    @Test
    void draggingASelectedObjectMovesItInManagerCoordinates() {
        IlvManager manager = new IlvManager();
        IlvRectangle card = new IlvRectangle(new IlvRect(10, 10, 40, 20));
        IlvRectangle other = new IlvRectangle(new IlvRect(100, 100, 40, 20));
        manager.addObject(card, false);
        manager.addObject(other, false);
        IlvManagerView view = new IlvManagerView(manager);
        view.setSize(400, 300);
        view.zoom(new IlvPoint(0, 0), 2, 2, false);
        ViewToolBar bar = new ViewToolBar() {
        };
        bar.setView(view);

        // the card is at (20..100, 20..60) in the zoomed view; drag it by (20, 10) pixels
        mouse(view, MouseEvent.MOUSE_PRESSED, 30, 30);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 40, 35);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 50, 40);
        mouse(view, MouseEvent.MOUSE_RELEASED, 50, 40);

        assertEquals(new IlvRect(20, 15, 40, 20), card.boundingBox());
        assertEquals(new IlvRect(100, 100, 40, 20), other.boundingBox());
    }

    private static void mouse(IlvManagerView view, int id, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, 0L, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                x, y, 1, false, MouseEvent.BUTTON1));
    }
}

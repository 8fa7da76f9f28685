package com.cisco.fv.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvText;
import ilog.views.IlvPoint;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The overview of the functional view: it drops the manager's rectangles and follows the contents. */
class FunctionalOverViewTest {

    @Test
    void overviewRefitsWhenTheContentsChange() throws Exception {
        IlvManager manager = new IlvManager(2);
        IlvRectangle frame = new IlvRectangle(new IlvRect(0, 0, 1000, 1000));
        manager.addObject(frame, 1, false);
        manager.addObject(new IlvText(new IlvPoint(0, 20), "ROADM-1"), 0, false);
        IlvManagerView desktop = new IlvManagerView(manager);
        desktop.setSize(400, 300);

        FunctionalOverView overview = new FunctionalOverView(desktop);
        overview.setSize(100, 100);
        assertFalse(manager.isManaged(frame));

        manager.addObject(new IlvText(new IlvPoint(300, 200), "ROADM-2"), 0, false);
        SwingUtilities.invokeAndWait(() -> { });

        // both labels fit in the 100 x 100 overview, aspect ratio kept
        IlvRect box = manager.computeBBox(overview.getTransformer());
        assertEquals(5, box.x, 0.5);
        assertEquals(95, box.x + box.width, 0.5);
        assertEquals(overview.getTransformer().getx11(), overview.getTransformer().getx22(), 1e-9);
    }
}

package com.jidesoft.docking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DefaultDockingManagerTest {
    private static DockableFrame frame(String key, int side) {
        DockableFrame f = new DockableFrame(key);
        f.getContext().setInitMode(DockContext.STATE_FRAMEDOCKED);
        f.getContext().setInitSide(side);
        return f;
    }

    @Test
    void laysOutShowsHidesAndActivatesFrames() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the frame containers are JideTabbedPanes, which need a display");
        JPanel main = new JPanel();
        DefaultDockingManager dm = new DefaultDockingManager(null, main);
        final List<String> events = new ArrayList<String>();
        dm.addDockableFrameListener(new DockableFrameAdapter() {
            @Override
            public void dockableFrameHidden(DockableFrameEvent e) {
                events.add("hidden " + e.getDockableFrame().getKey());
            }

            @Override
            public void dockableFrameActivated(DockableFrameEvent e) {
                events.add("activated " + e.getDockableFrame().getKey());
            }
        });
        dm.beginLoadLayoutData();
        dm.addFrame(frame("a", DockContext.DOCK_SIDE_WEST));
        dm.addFrame(frame("b", DockContext.DOCK_SIDE_WEST));
        dm.addFrame(frame("c", DockContext.DOCK_SIDE_CENTER));
        assertTrue(dm.getFrame("a").isHidden(), "nothing is placed before loadLayoutData");
        dm.resetToDefault();

        DockableFrame a = dm.getFrame("a");
        assertTrue(a.isDocked());
        assertTrue(a.getParent() instanceof FrameContainer);
        assertSame(a.getParent(), dm.getFrame("b").getParent(), "frames of one side share a tabbed pane");
        assertSame(dm.getWorkspace(), dm.getFrame("c").getParent().getParent());

        dm.activateFrame("b");
        assertEquals("b", dm.getActiveFrameKey());
        assertTrue(dm.getFrame("b").isActive());
        dm.hideFrame("b");
        assertNull(dm.getActiveFrameKey());
        assertTrue(dm.getFrame("b").isHidden());
        assertEquals("c", dm.getNextFrame("a"), "hidden frames are skipped");
        assertEquals(List.of("activated b", "hidden b"), events);

        byte[] layout = dm.getLayoutRawData();
        dm.showFrame("b");
        assertFalse(dm.getFrame("b").isHidden());
        dm.setLayoutRawData(layout);
        assertTrue(dm.getFrame("b").isHidden(), "the saved layout hides b again");

        dm.removeFrame("a");
        assertNull(dm.getFrame("a"));
        assertEquals(List.of("b", "c"), dm.getAllFrameNames());
    }

    @Test
    void moveFramePutsFrameBesideTarget() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the frame containers are JideTabbedPanes, which need a display");
        DefaultDockingManager dm = new DefaultDockingManager(null, new JPanel());
        dm.addFrame(frame("a", DockContext.DOCK_SIDE_EAST));
        dm.addFrame(frame("b", DockContext.DOCK_SIDE_WEST));
        dm.moveFrame("b", "a");
        assertSame(dm.getFrame("a").getParent(), dm.getFrame("b").getParent());
        assertEquals(DockContext.DOCK_SIDE_EAST, dm.getFrame("b").getContext().getCurrentDockSide());
    }
}

package com.jidesoft.docking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class DockingManagerFrameEventsTest {
    private static DockableFrame record(DockableFrame frame, List<String> log) {
        frame.addDockableFrameListener(new DockableFrameAdapter() {
            @Override
            public void dockableFrameTabShown(DockableFrameEvent e) {
                log.add(e.getDockableFrame().getKey() + " shown");
            }

            @Override
            public void dockableFrameTabHidden(DockableFrameEvent e) {
                log.add(e.getDockableFrame().getKey() + " hidden");
            }
        });
        return frame;
    }

    @Test
    void switchingTabsTellsBothFramesOnceTheWindowIsRealized() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame window = new JFrame();
        try {
            DefaultDockingManager manager = new DefaultDockingManager(window, window.getContentPane());
            List<String> log = new ArrayList<String>();
            DockableFrame a = record(new DockableFrame("A"), log);
            DockableFrame b = record(new DockableFrame("B"), log);
            manager.addFrame(a);
            manager.addFrame(b);
            assertTrue(log.isEmpty(), "no tab events before the window is realized");

            window.pack();
            FrameContainer tabs = (FrameContainer) a.getParent();
            assertSame(tabs, b.getParent(), "both frames docked west in one tabbed pane");
            tabs.setSelectedComponent(a);
            assertEquals(List.of("A shown"), log, "the first recorded selection has no tab before it");
            tabs.setSelectedComponent(b);
            tabs.setSelectedComponent(b);
            assertEquals(List.of("A shown", "A hidden", "B shown"), log, "reselecting B tells nobody");
            assertFalse(a.isVisible());

            manager.floatFrame("B", null, false);
            assertTrue(b.isVisible(), "a frame leaving the tabs is not hidden as the tab that lost the selection");
            assertEquals("A shown", log.get(log.size() - 1));
        } finally {
            window.dispose();
        }
    }

    @Test
    void aRenamedFrameIsManagedUnderItsNewKey() {
        JPanel main = new JPanel();
        DefaultDockingManager manager = new DefaultDockingManager(null, main);
        DockableFrame frame = new DockableFrame("Old");
        manager.addFrame(frame);
        manager.activateFrame("Old");

        frame.setKey("New");
        assertNull(manager.getFrame("Old"));
        assertSame(frame, manager.getFrame("New"));
        assertEquals("New", manager.getActiveFrameKey());
        manager.hideFrame("New");
        assertTrue(frame.isHidden());

        DefaultDockingManager restored = new DefaultDockingManager(null, new JPanel());
        DockableFrame again = new DockableFrame("New");
        restored.addFrame(again);
        restored.setLayoutRawData(manager.getLayoutRawData());
        assertTrue(again.isHidden(), "the saved layout holds the frame's state under the new key");
    }
}

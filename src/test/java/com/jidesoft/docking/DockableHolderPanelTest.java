package com.jidesoft.docking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import org.junit.jupiter.api.Test;

class DockableHolderPanelTest {
    @Test
    void panelKeepsTheManagersLayoutAndDocksFrames() {
        DockableHolderPanel holder = new DockableHolderPanel();
        DockingManager manager = holder.getDockingManager();
        assertTrue(holder.getLayout() instanceof BorderLayout, "the manager laid the panel out while constructing");
        holder.setLayout(new FlowLayout());
        assertTrue(holder.getLayout() instanceof BorderLayout, "later layouts are refused");

        DockableFrame frame = new DockableFrame("Tree");
        manager.addFrame(frame);
        manager.showFrame("Tree");
        assertEquals(DockContext.STATE_FRAMEDOCKED, frame.getContext().getCurrentMode());
        manager.hideFrame("Tree");
        assertTrue(frame.isHidden());
        holder.dispose();
    }
}

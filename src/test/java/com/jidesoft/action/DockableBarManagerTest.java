package com.jidesoft.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DockableBarManagerTest {
    @Test
    void placesBarsBySideHidesThemAndRestoresLayout() {
        JPanel content = new JPanel();
        DefaultDockableBarManager m = new DefaultDockableBarManager(null, content);
        CommandBar tools = new CommandBar("tools");
        tools.setInitSide(DockableBar.DOCK_SIDE_SOUTH);
        CommandMenuBar menu = new CommandMenuBar();
        m.addDockableBar(tools);
        m.addDockableBar(menu);
        assertSame(menu.getParent(), m.getMainContainer().getParent().getComponent(0), "menu bar goes north");
        assertEquals(java.util.List.of("tools", "MenuBar"), m.getAllDockableBarNames());
        byte[] layout = m.getLayoutRawData();
        m.hideDockableBar("tools");
        assertNull(tools.getParent());
        m.setLayoutRawData(layout);
        assertEquals(false, tools.getParent() == null);
    }
}

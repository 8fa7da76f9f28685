// Stand-in for the commercial JIDE Action Framework interface com.jidesoft.action.DockableBarManager:
// keeps the DockableBars of a window by key and lays them out around its main container.
package com.jidesoft.action;

import com.jidesoft.swing.LayoutPersistence;

import java.awt.Container;
import java.util.List;

public interface DockableBarManager extends LayoutPersistence {
    void addDockableBar(DockableBar bar);
    void removeDockableBar(String key);
    DockableBar getDockableBar(String key);
    List<DockableBar> getAllDockableBars();
    List<String> getAllDockableBarNames();
    void showDockableBar(String key);
    void hideDockableBar(String key);
    Container getMainContainer();
    void updateComponentTreeUI();
    void dispose();
}

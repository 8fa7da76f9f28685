// Stand-in for the commercial JIDE Docking Framework interface com.jidesoft.docking.DockableHolder:
// a window or panel that owns a DockingManager.
package com.jidesoft.docking;

public interface DockableHolder {
    DockingManager getDockingManager();
}

// Stand-in for the commercial JIDE Action Framework interface
// com.jidesoft.action.DockableBarDockableHolder: a window with both dockable bars and dockable frames.
package com.jidesoft.action;

import com.jidesoft.docking.DockableHolder;

public interface DockableBarDockableHolder extends DockableBarHolder, DockableHolder {
}

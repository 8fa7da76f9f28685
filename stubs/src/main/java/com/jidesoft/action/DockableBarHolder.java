// Stand-in for the commercial JIDE Action Framework interface com.jidesoft.action.DockableBarHolder.
package com.jidesoft.action;

public interface DockableBarHolder {
    DockableBarManager getDockableBarManager();
}

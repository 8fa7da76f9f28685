// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.DockContext:
// the state, side and index a DockableFrame is first shown with and the one it has now.
package com.jidesoft.docking;

import java.io.Serializable;

public class DockContext implements Serializable {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_FLOATING = 1;
    public static final int STATE_AUTOHIDE = 2;
    public static final int STATE_AUTOHIDE_SHOWING = 3;
    public static final int STATE_FRAMEDOCKED = 4;

    public static final int DOCK_SIDE_NORTH = 1;
    public static final int DOCK_SIDE_SOUTH = 2;
    public static final int DOCK_SIDE_EAST = 4;
    public static final int DOCK_SIDE_WEST = 8;
    public static final int DOCK_SIDE_CENTER = 16;
    public static final int DOCK_SIDE_HORIZONTAL = 3;
    public static final int DOCK_SIDE_VERTICAL = 12;
    public static final int DOCK_SIDE_ALL = 15;

    private int initMode = STATE_FRAMEDOCKED;
    private int initSide = DOCK_SIDE_WEST;
    private int initIndex;
    private int currentMode = STATE_HIDDEN;
    private int currentSide = DOCK_SIDE_WEST;
    private int dockSide = DOCK_SIDE_ALL;
    private boolean hidable = true;
    private boolean floatable = true;
    private boolean autohidable = true;
    private boolean maximizable = true;

    public int getInitMode() { return initMode; }
    public void setInitMode(int initMode) { this.initMode = initMode; }
    public int getInitSide() { return initSide; }
    public void setInitSide(int initSide) { this.initSide = initSide; }
    public int getInitIndex() { return initIndex; }
    public void setInitIndex(int initIndex) { this.initIndex = initIndex; }
    public int getCurrentMode() { return currentMode; }
    public void setCurrentMode(int currentMode) { this.currentMode = currentMode; }
    public int getCurrentDockSide() { return currentSide; }
    public void setCurrentDockSide(int side) { this.currentSide = side; }
    public int getDockSide() { return dockSide; }
    public void setDockSide(int dockSide) { this.dockSide = dockSide; }
    public boolean isHidden() { return currentMode == STATE_HIDDEN; }
    public boolean isFloated() { return currentMode == STATE_FLOATING; }
    public boolean isAutohide() { return currentMode == STATE_AUTOHIDE; }
    public boolean isAutohideShowing() { return currentMode == STATE_AUTOHIDE_SHOWING; }
    public boolean isDocked() { return currentMode == STATE_FRAMEDOCKED; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean b) { hidable = b; }
    public boolean isFloatable() { return floatable; }
    public void setFloatable(boolean b) { floatable = b; }
    public boolean isAutohidable() { return autohidable; }
    public void setAutohidable(boolean b) { autohidable = b; }
    public boolean isMaximizable() { return maximizable; }
    public void setMaximizable(boolean b) { maximizable = b; }
}

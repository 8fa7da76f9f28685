// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.DockableBar: a bar
// (tool bar or menu bar) that a DockableBarManager places at a side of the window by its key.
package com.jidesoft.action;

import javax.swing.JMenuBar;

public class DockableBar extends JMenuBar {
    public static final int DOCK_SIDE_NORTH = 1;
    public static final int DOCK_SIDE_SOUTH = 2;
    public static final int DOCK_SIDE_EAST = 4;
    public static final int DOCK_SIDE_WEST = 8;

    private String key;
    private String title;
    private int initSide = DOCK_SIDE_NORTH;
    private int initIndex;
    private int initSubindex;
    private boolean hidable = true;
    private boolean floatable = true;
    private boolean stretch;
    private int allowedDockSides = 15;

    private boolean hidden;

    public DockableBar(String key) {
        this.key = key;
        this.title = key;
        setName(key);
    }

    public String getKey() { return key; }
    /** Set by the manager when it hides or shows the bar. */
    public boolean isHidden() { return hidden; }
    void setHidden(boolean b) { hidden = b; }
    /** Tells the manager (a "key" property change) so it files the bar under the new key. */
    public void setKey(String key) {
        String old = this.key;
        this.key = key;
        firePropertyChange("key", old, key);
    }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getInitSide() { return initSide; }
    public void setInitSide(int side) { initSide = side; }
    public int getInitIndex() { return initIndex; }
    public void setInitIndex(int index) { initIndex = index; }
    public int getInitSubindex() { return initSubindex; }
    public void setInitSubindex(int index) { initSubindex = index; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean b) { hidable = b; }
    public boolean isFloatable() { return floatable; }
    public void setFloatable(boolean b) { floatable = b; }
    /** Sides (DOCK_SIDE_* bits) the bar may be docked to. */
    public int getAllowedDockSides() { return allowedDockSides; }
    public void setAllowedDockSides(int sides) { allowedDockSides = sides; }
    public boolean isStretch() { return stretch; }
    public void setStretch(boolean b) { stretch = b; }

    /** Only a CommandMenuBar is the window's menu bar. */
    public boolean isMenuBar() {
        return false;
    }
}

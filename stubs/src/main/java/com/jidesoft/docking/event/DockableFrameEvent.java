// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.docking.event.DockableFrameEvent.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.awt.AWTEvent;

public class DockableFrameEvent extends AWTEvent {
    // The project's code fires the tab events as 4009 (shown) and 4010 (hidden), so the ids start at 3999.
    public static final int DOCKABLE_FRAME_FIRST = 3999;
    public static final int DOCKABLE_FRAME_ADDED = DOCKABLE_FRAME_FIRST;
    public static final int DOCKABLE_FRAME_REMOVED = DOCKABLE_FRAME_FIRST + 1;
    public static final int DOCKABLE_FRAME_SHOWN = DOCKABLE_FRAME_FIRST + 2;
    public static final int DOCKABLE_FRAME_HIDDEN = DOCKABLE_FRAME_FIRST + 3;
    public static final int DOCKABLE_FRAME_DOCKED = DOCKABLE_FRAME_FIRST + 4;
    public static final int DOCKABLE_FRAME_FLOATING = DOCKABLE_FRAME_FIRST + 5;
    public static final int DOCKABLE_FRAME_AUTOHIDDEN = DOCKABLE_FRAME_FIRST + 6;
    public static final int DOCKABLE_FRAME_AUTOHIDE_SHOWING = DOCKABLE_FRAME_FIRST + 7;
    public static final int DOCKABLE_FRAME_ACTIVATED = DOCKABLE_FRAME_FIRST + 8;
    public static final int DOCKABLE_FRAME_DEACTIVATED = DOCKABLE_FRAME_FIRST + 9;
    public static final int DOCKABLE_FRAME_TABSHOWN = DOCKABLE_FRAME_FIRST + 10;
    public static final int DOCKABLE_FRAME_TABHIDDEN = DOCKABLE_FRAME_FIRST + 11;
    public static final int DOCKABLE_FRAME_MAXIMIZED = DOCKABLE_FRAME_FIRST + 12;
    public static final int DOCKABLE_FRAME_RESTORED = DOCKABLE_FRAME_FIRST + 13;
    public static final int DOCKABLE_FRAME_MOVED = DOCKABLE_FRAME_FIRST + 14;
    public static final int DOCKABLE_FRAME_LAST = DOCKABLE_FRAME_MOVED;

    private final DockableFrame oppositeFrame;

    public DockableFrameEvent(DockableFrame source, int id) {
        this(source, id, null);
    }

    public DockableFrameEvent(DockableFrame source, int id, DockableFrame opposite) {
        super(source, id);
        this.oppositeFrame = opposite;
    }

    public DockableFrame getDockableFrame() {
        return (DockableFrame) getSource();
    }

    public DockableFrame getOppositeDockableFrame() {
        return oppositeFrame;
    }

    /** Hands the event to the listener method its id names. */
    public void dispatch(DockableFrameListener l) {
        switch (getID()) {
            case DOCKABLE_FRAME_ADDED: l.dockableFrameAdded(this); break;
            case DOCKABLE_FRAME_REMOVED: l.dockableFrameRemoved(this); break;
            case DOCKABLE_FRAME_SHOWN: l.dockableFrameShown(this); break;
            case DOCKABLE_FRAME_HIDDEN: l.dockableFrameHidden(this); break;
            case DOCKABLE_FRAME_DOCKED: l.dockableFrameDocked(this); break;
            case DOCKABLE_FRAME_FLOATING: l.dockableFrameFloating(this); break;
            case DOCKABLE_FRAME_AUTOHIDDEN: l.dockableFrameAutohidden(this); break;
            case DOCKABLE_FRAME_AUTOHIDE_SHOWING: l.dockableFrameAutohideShowing(this); break;
            case DOCKABLE_FRAME_ACTIVATED: l.dockableFrameActivated(this); break;
            case DOCKABLE_FRAME_DEACTIVATED: l.dockableFrameDeactivated(this); break;
            case DOCKABLE_FRAME_TABSHOWN: l.dockableFrameTabShown(this); break;
            case DOCKABLE_FRAME_TABHIDDEN: l.dockableFrameTabHidden(this); break;
            case DOCKABLE_FRAME_MAXIMIZED: l.dockableFrameMaximized(this); break;
            case DOCKABLE_FRAME_RESTORED: l.dockableFrameRestored(this); break;
            case DOCKABLE_FRAME_MOVED: l.dockableFrameMoved(this); break;
            default: break;
        }
    }
}

/*
 * Static helpers that create or register dockable frames with a docking manager and set how each
 * first appears. Each registers the frame with the manager, then sets its initial mode, docked at
 * a side or floating, and adds the caller's panel to frames it creates itself; the index overload
 * reuses the basic docked builder.
 */
package com.cisco.newSwing.framework.helper;

import sellatix.util.KDebug;

import com.cisco.newSwing.framework.CTCDockableFrame;
import com.cisco.newSwing.framework.ICTCDockContext;
import com.cisco.newSwing.framework.ICTCDockableFrame;
import com.cisco.newSwing.framework.ICTCDockingManager;

import java.awt.Component;

public class CTCDockableFrameHelper
{
    // Create a new frame holding the given panel, docked at the given side
    public static ICTCDockableFrame addFrameDocked(String title, Component panel, ICTCDockingManager dockingManager, ICTCDockContext.IDockContextPos position)
    {
        // The same title is passed both to the new KDebug and to the frame constructor.
        ICTCDockableFrame frame = new CTCDockableFrame(new KDebug(title), title);
        dockingManager.addFrame(frame);
        frame.setInitMode(ICTCDockContext.IDockContextMode.STATE_FRAMEDOCKED);
        frame.setInitSide(position);
        frame.addPanel(panel);
        return frame;
    }

    public static ICTCDockableFrame addFrameDocked(String title, Component panel, ICTCDockingManager dockingManager, ICTCDockContext.IDockContextPos position, int positionIndex)
    {
        ICTCDockableFrame dockableFrame = addFrameDocked(title, panel, dockingManager, position);
        // The frame is already registered and given its side by the basic builder before the index
        // is set.
        dockableFrame.setSidePositionIndex(positionIndex);
        return dockableFrame;
    }

    public static ICTCDockableFrame addFrameDocked(ICTCDockableFrame dockableFrame, ICTCDockingManager dockingManager, ICTCDockContext.IDockContextPos position, int positionIndex)
    {
        // Works on a frame the caller already built and adds no panel, so the caller supplies its
        // content.
        dockingManager.addFrame(dockableFrame);
        dockableFrame.setInitMode(ICTCDockContext.IDockContextMode.STATE_FRAMEDOCKED);
        dockableFrame.setInitSide(position);
        return dockableFrame;
    }

    public static ICTCDockableFrame addFrameUndocked(String title, Component panel, ICTCDockingManager dockingManager)
    {
        ICTCDockableFrame frame = new CTCDockableFrame(new KDebug(title), title);
        dockingManager.addFrame(frame);
        // No side is set, as the frame starts floating rather than docked.
        frame.setInitMode(ICTCDockContext.IDockContextMode.STATE_FLOATING);
        frame.addPanel(panel);
        return frame;
    }

}

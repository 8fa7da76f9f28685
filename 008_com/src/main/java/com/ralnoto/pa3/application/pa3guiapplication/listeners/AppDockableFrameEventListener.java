/*
 * Keeps layout state, related windows and the views menu in step with docking events on frames.
 * The kind of frame comes from the FRAME_TYPE client property. Removing a data view deletes its
 * related windows and deactivates it by title, while removing a related view only updates its
 * parent. Docking, floating, moving and showing an active tab mark the frame's view dirty in the
 * layout manager, and docking or floating also carries related windows along. Hiding a frame
 * unticks its menu item.
 */
package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppMenuBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRelatedDataViewManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

public class AppDockableFrameEventListener extends DockableFrameAdapter {

    @Override
    public void dockableFrameRemoved(DockableFrameEvent aDockableFrameEvent) {

        DockableFrame frame = aDockableFrameEvent.getDockableFrame();
        if (frame != null) {
            // Frames without a FRAME_TYPE property are ignored on removal.
            AppCore.FRAME_TYPE frmType = (AppCore.FRAME_TYPE) frame.getClientProperty("FRAME_TYPE");
            if (frmType != null) {

                switch (frmType) {

                    case DATA_VIEW:
                        //Update related windows
                        AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows(frame);
                        // Related windows are deleted before the view is deactivated by its title.
                        AppLayoutManager.getInstance().deactivateViewByTitle(frame.getTitle());
                        break;

                    case DATA_VIEW_RELATED:
                        //Update parent view
                        AppRelatedDataViewManager.getInstance().deleteRelatedWindow(frame);
                        break;
                }
            }
        }
    }

    @Override
    public void dockableFrameHidden(DockableFrameEvent aDockableFrameEvent) {

        // Select the "unchecked" menu item
        DockableFrame frame = aDockableFrameEvent.getDockableFrame();

        if (frame != null) {
            // Hiding applies to every frame, typed or not, and only unticks the menu item found by
            // the frame key. The layout is not marked dirty.
            AppMenuBarManager.getInstance().setStateForMenuItem(frame.getKey(), false);
        }
    }

    @Override
    public void dockableFrameDocked(DockableFrameEvent aDockableFrameEvent) {

        // Update the layout xml everytime the view docks to another location
        DockableFrame frame = aDockableFrameEvent.getDockableFrame();
        if (frame != null) {

            AppCore.FRAME_TYPE frmType = (AppCore.FRAME_TYPE) frame.getClientProperty("FRAME_TYPE");
            // Only typed frames mark the layout dirty and move their related windows along, and
            // the dirty mark comes first.
            if (frmType != null) {

                // Update the layout xml everytime the view docks to another location
                AppLayoutManager.getInstance().setViewDirty(frame.getKey());
                // Update related windows
                AppRelatedDataViewManager.getInstance().dockAllRelatedWindows(frame.getKey());
            }
        }
    }

    @Override
    public void dockableFrameFloating(DockableFrameEvent aDockableFrameEvent) {
        // Update the layout xml everytime the view floats
        DockableFrame frame = aDockableFrameEvent.getDockableFrame();
        if (frame != null) {

            AppCore.FRAME_TYPE frmType = (AppCore.FRAME_TYPE) frame.getClientProperty("FRAME_TYPE");
            // As with docking, only typed frames count here, and related windows are floated after
            // the view is marked dirty.
            if (frmType != null) {

                // Update the layout xml everytime the view floats
                AppLayoutManager.getInstance().setViewDirty(frame.getKey());

                // Update related windows
                AppRelatedDataViewManager.getInstance().floatAllRelatedWindows(frame.getKey());
            }
        }
    }

    @Override
    public void dockableFrameTabShown(DockableFrameEvent aDockableFrameEvent) {
        DockableFrame frame = aDockableFrameEvent.getDockableFrame();

        if (frame != null) {
            // An inactive frame whose tab becomes visible does not mark the layout dirty.
            if (frame.isActive()) {
                AppLayoutManager.getInstance().setViewDirty(frame.getKey());
            }
        }
    }

    /**
     * Unlike the other handlers, a move marks the view dirty for any frame, without checking its
     * FRAME_TYPE.
     */
    @Override
    public void dockableFrameMoved(DockableFrameEvent aDockableFrameEvent) {
        // Update the layout xml everytime the view moves to another location
        DockableFrame frame = aDockableFrameEvent.getDockableFrame();

        // Layout xml is dirty
        AppLayoutManager.getInstance().setViewDirty(frame.getKey());
    }
}

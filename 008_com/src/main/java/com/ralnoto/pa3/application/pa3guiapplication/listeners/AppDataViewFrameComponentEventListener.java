package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.jidesoft.docking.DockableFrame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component event listener for the Pa3 data views
 */
public class AppDataViewFrameComponentEventListener extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent aComponentEvent) {
        // Only attach this listener to DockableFrame components; any other component fails the
        // cast.
        DockableFrame frame = (DockableFrame)aComponentEvent.getComponent();
        // Docked frames are left out here; for docked frames, dock and move events mark the layout
        // dirty instead.
        if (frame.isFloated()){
            //on floating views resize, set layout dirty
            AppLayoutManager.getInstance().setViewDirty(frame.getKey());
        }
    }
}

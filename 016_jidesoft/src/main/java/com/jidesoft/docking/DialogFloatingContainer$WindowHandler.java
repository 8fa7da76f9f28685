/*
 * Window listener for a DialogFloatingContainer: activation and deactivation go to the owner's
 * frameManager, and both closing and closed close the container through DockingUtils. The
 * activation and deactivation handlers first read DefaultDockableHolder.getFilters() and apply
 * their checks only when that returns null.
 */
package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogFloatingContainer$WindowHandler extends WindowAdapter {
	final DialogFloatingContainer owner;

	DialogFloatingContainer$WindowHandler(DialogFloatingContainer dialogFloatingContainer) {
		owner = dialogFloatingContainer;
	}

	@Override
	public void windowActivated(WindowEvent windowevent) {
		AbstractFilter[] filters = DefaultDockableHolder.getFilters();
		// With null filters, activation from another FloatingContainer stops here and a missing
		// frameManager skips the call. With non-null filters, both checks and the superclass call
		// are skipped, and manager is used as read.
		if(filters == null) {
			super.windowActivated(windowevent);
			if((windowevent.getOppositeWindow()) instanceof com.jidesoft.docking.FloatingContainer) {
				return;
			}
		}

		FloatingContainer.FloatingContainerManager manager = owner.frameManager;
		if(filters == null) {
			if(manager == null) {
				return;
			}

			manager = owner.frameManager;
		}

		manager.floatingFrameActivated(windowevent);
	}

	@Override
	public void windowDeactivated(WindowEvent windowevent) {
		AbstractFilter[] filters = DefaultDockableHolder.getFilters();
		super.windowDeactivated(windowevent);
		FloatingContainer.FloatingContainerManager manager = owner.frameManager;
		if(filters == null) {
			if(manager == null) {
				return;
			}

			manager = owner.frameManager;
		}

		manager.floatingFrameDeactivated(windowevent);

	}

	@Override
	public void windowClosing(WindowEvent windowevent) {
		super.windowClosing(windowevent);
		DockingUtils.closeFloatingContainer(owner.getDockingManager(), owner);
	}

	@Override
	public void windowClosed(WindowEvent windowevent) {
		super.windowClosed(windowevent);
		DockingUtils.closeFloatingContainer(owner.getDockingManager(), owner);
	}
}

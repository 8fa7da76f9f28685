/*
 * Forwards window events of a DialogFloatingContainer: activation and deactivation go to its
 * frameManager when one is set, and both closing and closed close the container through
 * DockingUtils with its docking manager.
 */
package com.jidesoft.docking;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogFloatingContainer$1 extends WindowAdapter {
	final DialogFloatingContainer owner;

	DialogFloatingContainer$1(DialogFloatingContainer dialogFloatingContainer) {
		owner = dialogFloatingContainer;
	}

	@Override
	public void windowActivated(WindowEvent windowevent) {
		super.windowActivated(windowevent);
		// Activation arriving from another FloatingContainer is not forwarded, so moving focus
		// between floating windows reports no activation.
		if((windowevent.getOppositeWindow()) instanceof com.jidesoft.docking.FloatingContainer) {
			return;
		}

		if(owner.frameManager != null) {
			owner.frameManager.floatingFrameActivated(windowevent);
		}

	}

	@Override
	public void windowDeactivated(WindowEvent windowevent) {
		super.windowDeactivated(windowevent);
		if(owner.frameManager != null) {
			owner.frameManager.floatingFrameDeactivated(windowevent);
		}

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

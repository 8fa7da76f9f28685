/*
 * Window listener that drives the manager's floating frames through
 * DefaultDockingManager.access$600 as its window is activated and deactivated. On activation,
 * unless focus came from a FloatingContainer, it first passes false for other qualifying managers
 * when exclusive, then true for this one. On deactivation it may cancel a drag and pass false.
 * handlingActivation is true while each handler runs.
 */
package com.jidesoft.docking;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DefaultDockingManagerClosure6 extends WindowAdapter {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure6(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		Window oppositeWindow = e.getOppositeWindow();
		// Activation that comes from any FloatingContainer is ignored entirely, and in that case
		// handlingActivation is not touched.
		if (oppositeWindow instanceof FloatingContainer) {
			return;
		}
		this.manager.handlingActivation = true;
		if (DefaultDockingManager.isExclusive()) {
			// The set is copied to an array under its lock, so the loop walks a fixed snapshot.
			// Only other DefaultDockingManagers with isHideFloatingFramesWhenDeactivate set get
			// false.
			synchronized (DefaultDockingManager.allManagers) {
				DockingManager[] managers = DefaultDockingManager.allManagers.toArray(new DockingManager[DefaultDockingManager.allManagers.size()]);
				for (DockingManager dockingManager : managers) {
					if (dockingManager instanceof DefaultDockingManager && dockingManager != this.manager && ((DefaultDockingManager) dockingManager).isHideFloatingFramesWhenDeactivate()) {
						DefaultDockingManager.access$600((DefaultDockingManager) dockingManager, false);
					}
				}
			}
		}
		// This manager gets true only if its own hide-when-deactivated setting is on.
		if (this.manager.isHideFloatingFramesWhenDeactivate()) {
			DefaultDockingManager.access$600(this.manager, true);
		}
		this.manager.handlingActivation = false;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		Window oppositeWindow = e.getOppositeWindow();
		this.manager.handlingActivation = true;

		boolean needToHide = false;
		if (oppositeWindow == null) { // switched out of the application
			if (this.manager.isDragging()) {
				this.manager.cancelDragging();
			}
			// With no opposite window, the switch-out-of-application setting decides. Both paths
			// still need isHideFloatingFramesWhenDeactivate below.
			needToHide = this.manager.isHideFloatingFramesOnSwitchOutOfApplication();
		}
		else { // switch to another window
			if (this.manager.isOwnedWindow(oppositeWindow) || this.manager.isOwnedFloatingFrame(oppositeWindow) || this.manager.isModalDialog(oppositeWindow)) {
				// do not hide for windows owned by this manager
			}
			else {
				// A drag in progress is cancelled whenever focus moves to an unrelated window,
				// even when hiding is switched off.
				if (this.manager.isDragging()) {
					this.manager.cancelDragging();
				}
				needToHide = true;
			}
		}
		if (needToHide && this.manager.isHideFloatingFramesWhenDeactivate()) {
			DefaultDockingManager.access$600(this.manager, false);
		}
		this.manager.handlingActivation = false;
	}
}

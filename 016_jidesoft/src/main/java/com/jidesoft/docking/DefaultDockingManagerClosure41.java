/*
 * Handler for JideSwingUtilities traversals that matches each ContainerContainerDivider and picks
 * its cursor from the manager's useResizeCursor flag.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Cursor;

/**
* Resets the cursor of all ContainerContainerDividers.
*/
class DefaultDockingManagerClosure41 implements JideSwingUtilities.Handler {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure41(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean condition(Component comp){
		return comp instanceof ContainerContainerDivider;
	}

	@Override
	public void action(Component comp) {
		ContainerContainerDivider divider = (ContainerContainerDivider) comp;
		// The flag is read on every visit, so the cursor follows its current value. When set, the
		// divider gets its own resize cursor; when clear, it gets the platform default cursor.
		if (this.manager.useResizeCursor) {
			divider.setDefaultResizeCursor();
		}
		else {
			divider.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void postAction(Component comp) {
	}
}

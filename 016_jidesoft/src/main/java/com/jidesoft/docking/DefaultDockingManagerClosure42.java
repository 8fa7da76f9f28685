/*
 * Handler that collects, into a caller-supplied list, the key of each DockableFrame met in a
 * traversal, keeping only frames whose docking manager is this exact manager.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.util.List;

/**
* Adds the keys of all DockableFrames of this manager to list.
*/
class DefaultDockingManagerClosure42 implements JideSwingUtilities.Handler {
	final List list;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure42(DefaultDockingManager manager, List list) {
		this.manager = manager;
		this.list = list;
	}

	@Override
	public boolean condition(Component comp){
		// Identity comparison skips frames found in the same tree but tied to a different manager.
		return comp instanceof DockableFrame && ((DockableFrame) comp).getDockingManager() == this.manager;
	}

	@Override
	public void action(Component comp) {
		// Keys are appended in traversal order, with no check for duplicates.
		this.list.add(((DockableFrame) comp).getKey());
	}

	@Override
	public void postAction(Component comp) {
	}
}

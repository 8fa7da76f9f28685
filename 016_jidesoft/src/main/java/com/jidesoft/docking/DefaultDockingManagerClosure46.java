/*
 * Handler that copies the manager's isShowTitleBar value into each DockableFrame whose own title
 * bar setting was not configured. Frames with a configured setting keep it.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class DefaultDockingManagerClosure46 implements JideSwingUtilities.Handler {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure46(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean condition(Component comp){
		return comp instanceof DockableFrame;
	}

	@Override
	public void action(Component comp) {
		// The instanceof test repeats condition. isShowTitleBarConfigured leaves frames with an
		// explicit setting untouched.
		if (comp instanceof DockableFrame && !((DockableFrame) comp).isShowTitleBarConfigured()) {
			((DockableFrame) comp).internalSetShowTitleBar(this.manager.isShowTitleBar());
		}
	}

	@Override
	public void postAction(Component comp) {
	}
}

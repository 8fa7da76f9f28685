/*
 * Handler that passes every FrameContainer found in a traversal to the manager's
 * frameContainerCustomizer.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

/**
* Customize all FrameContainer.
*/
class DefaultDockingManagerClosure44 implements JideSwingUtilities.Handler {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure44(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean condition(Component comp){
		return comp instanceof FrameContainer;
	}

	@Override
	public void action(Component comp) {
		// The customizer is read from the manager on each visit, not captured when the handler is
		// built.
		this.manager.frameContainerCustomizer.customize((FrameContainer) comp);
	}

	@Override
	public void postAction(Component comp) {
	}
}

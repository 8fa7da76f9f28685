/*
 * Runnable that calls internalHideFrame on the captured manager for the frame captured at
 * construction.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure53 implements Runnable {
	final DockableFrame frame;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure53(DefaultDockingManager manager, DockableFrame frame) {
		this.manager = manager;
		this.frame = frame;
	}

	@Override
	public void run() {
		this.manager.internalHideFrame(this.frame);
	}
}

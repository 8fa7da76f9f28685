/*
 * Runnable that calls internalShowFrame on the captured manager for the frame captured at
 * construction.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure52 implements Runnable {
	final DockableFrame frame;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure52(DefaultDockingManager manager, DockableFrame frame) {
		this.manager = manager;
		this.frame = frame;
	}

	@Override
	public void run() {
		this.manager.internalShowFrame(this.frame);
	}
}

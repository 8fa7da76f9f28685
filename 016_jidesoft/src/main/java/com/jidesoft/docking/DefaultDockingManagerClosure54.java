/*
 * Runnable that calls internalMaximizeFrame on the captured manager for the captured frame, always
 * passing true.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure54 implements Runnable {
	final DockableFrame frame;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure54(DefaultDockingManager manager, DockableFrame frame) {
		this.manager = manager;
		this.frame = frame;
	}

	@Override
	public void run() {
		this.manager.internalMaximizeFrame(this.frame, true);
	}
}

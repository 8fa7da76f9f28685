/*
 * Wraps a refreshFrames call on the captured manager as a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure43 implements Runnable {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure43(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.refreshFrames();
	}
}

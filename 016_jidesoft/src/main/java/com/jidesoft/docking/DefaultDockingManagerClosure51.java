/*
 * Wraps a refreshDockingState call on the captured manager as a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure51 implements Runnable {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure51(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.refreshDockingState();
	}
}

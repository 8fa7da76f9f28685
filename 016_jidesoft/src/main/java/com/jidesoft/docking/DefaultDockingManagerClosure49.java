/*
 * Wraps a refreshContainers call on the captured manager as a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure49 implements Runnable {
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure49(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.refreshContainers();
	}
}

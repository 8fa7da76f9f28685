/*
 * Runnable that calls internalRestoreFrame(true) on the captured manager.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure55 implements Runnable {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure55(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.internalRestoreFrame(true);
	}
}

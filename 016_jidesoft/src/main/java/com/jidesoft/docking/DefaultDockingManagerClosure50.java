/*
 * Runnable that passes the manager's pendingLayout to DefaultDockingManager.access$4900. The field
 * is read when run, not when built.
 */
package com.jidesoft.docking;

class DefaultDockingManagerClosure50 implements Runnable {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure50(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		DefaultDockingManager.access$4900(this.manager, this.manager.pendingLayout);
	}
}

/*
 * Key event dispatcher that passes every key event to DefaultDockingManager.access$900 for the
 * captured manager. It returns false, so normal key dispatch continues.
 */
package com.jidesoft.docking;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class DefaultDockingManagerClosure7 implements KeyEventDispatcher {
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure7(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		DefaultDockingManager.access$900(this.manager, e);
		return false;
	}
}

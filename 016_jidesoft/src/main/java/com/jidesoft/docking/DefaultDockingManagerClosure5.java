/*
 * Window state listener that, on any state change of the window, stops a showing autohide frame at
 * once, and does nothing when none is showing.
 */
package com.jidesoft.docking;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

class DefaultDockingManagerClosure5 implements WindowStateListener {
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure5(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		if (this.manager.getAutohideShowingFrame() != null) {
			this.manager.stopShowingAutohideFrameImmediately();
		}
	}
}

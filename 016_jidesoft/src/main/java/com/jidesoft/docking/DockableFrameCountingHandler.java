/*
 * Tests whether a component is a DockableFrame and, in action, adds one to the first slot of an
 * array shared with the caller, where the total is read back.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

final class DockableFrameCountingHandler implements JideSwingUtilities.Handler {

	/**
	 * The caller owns this array and only index 0 is used, so it needs a length of at least one.
	 */
	final int[] count;

	DockableFrameCountingHandler(int[] count) {
		this.count = count;
	}

	public boolean condition(Component component) {
		return component instanceof DockableFrame;
	}

	public void action(Component component) {
		count[0]++;
	}

	public void postAction(Component component) {
	}
	
}

/*
 * Contract for a top-level window that owns a docking manager and its JFrame.
 */
package com.cisco.newSwing.framework;

import javax.swing.JFrame;

public interface ICTCDockableFramework {

	

	ICTCDockingManager getDockingManager();

	void setVisible(boolean visible);

	JFrame getFrame();

	void dispose();
	

}

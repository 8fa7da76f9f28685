/*
 * Contract for a dockable panel that the docking manager tracks by its name;
 * CTCDockingManager.addFrame only accepts the CTCDockableFrame implementation.
 */
package com.cisco.newSwing.framework;

import java.awt.Component;

public interface ICTCDockableFrame {

	String getName();

	void addPanel(Component comp);

	void setInitMode(ICTCDockContext.IDockContextMode mode);

	void setInitSide(ICTCDockContext.IDockContextPos pos);

	void setSidePositionIndex(int index);

	void setVisible(boolean visible);

	boolean isVisible();

	void setTitle(String title);

	String getTitle();

	void dispose();

}

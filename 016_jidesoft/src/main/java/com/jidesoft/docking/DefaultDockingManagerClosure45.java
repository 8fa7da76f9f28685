/*
 * Handler that applies one fixed show-gripper value to every ContainerContainer met in a
 * traversal.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

/**
* Shows or hides the gripper of all ContainerContainers.
*/
class DefaultDockingManagerClosure45 implements JideSwingUtilities.Handler {
	/**
	 * Chosen at construction; the same value goes to every matched container.
	 */
	final boolean show;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure45(DefaultDockingManager manager, boolean show) {
		this.manager = manager;
		this.show = show;
	}

	@Override
	public boolean condition(Component comp){
		return comp instanceof ContainerContainer;
	}

	@Override
	public void action(Component comp) {
		((ContainerContainer) comp).setShowGripper(this.show);
	}

	@Override
	public void postAction(Component comp) {
	}
}

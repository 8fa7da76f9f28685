/*
 * Comparator that orders docking managers by nesting. When
 * isDockingManagerAncestor(o1.getMainContainer(), o2) holds, o1 sorts after o2. When it holds the
 * other way, o1 sorts first. Otherwise the two compare equal.
 */
package com.jidesoft.docking;

import java.util.Comparator;

class DefaultDockingManagerMenuChangeStateListenerClosure implements Comparator<DockingManager> {
	final DefaultDockingManager.MenuChangeStateListener listener;

	DefaultDockingManagerMenuChangeStateListenerClosure(DefaultDockingManager.MenuChangeStateListener listener) {
		this.listener = listener;
	}

	@Override
	public int compare(DockingManager o1, DockingManager o2) {
		if (DockingUtils.isDockingManagerAncestor(o1.getMainContainer(), o2)) {
			return 1;
		}
		else if (DockingUtils.isDockingManagerAncestor(o2.getMainContainer(), o1)) {
			return -1;
		}
		else {
			return 0;
		}
	}
}

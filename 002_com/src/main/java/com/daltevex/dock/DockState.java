/*
 * Keeps a dockable's pinned flag and current type; setType rejects null and updates previousType
 * only for DOCKED or SLIDING, so switching to FLOATING leaves it unchanged.
 */
package com.daltevex.dock;

public class DockState {

	private boolean pinned;
	private DockType previousType;
	private DockType type;

	boolean isPinned() {
		return pinned;
	}

	boolean isFloating() {
		if (DockType.FLOATING == type) {
			return true;
		}
		return false;
	}

	void setPinned(boolean b) {
		pinned = b;
	}

	void setType(DockType dockType) {
		if (dockType == null) {
			throw new IllegalArgumentException("type cannot be null");
		}

		if (DockType.DOCKED == dockType || DockType.SLIDING == dockType) {
			previousType = dockType;
		}

		type = dockType;
	}

}

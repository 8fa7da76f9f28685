/*
 * Global AWT listener that routes mouse and focus events to docking managers. It finds the event's
 * manager and gathers every registered manager linked to it by isDockingManagerAncestor in either
 * direction, plus the manager itself. It sorts them by nesting for focus-gained and mouse-pressed
 * events, then offers the event to each through handleEvent. A mouse event that any of them
 * handles is consumed. Everything after the Mac check runs under the allManagers lock.
 */
package com.jidesoft.docking;

import com.jidesoft.utils.SystemInfo;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.MouseInputListener;

final class DefaultDockingManagerClosure8 implements AWTEventListener {
	@Override
	public void eventDispatched(AWTEvent event) {
		DockingManager eventManager = DockingUtils.getDockingManager(event, false);
		// Applies only on Mac OS X with JDK 7 but not 8 or later, to a mouse release while the
		// event's manager is dragging.
		if (SystemInfo.isMacOSX() && SystemInfo.isJdk7Above() && !SystemInfo.isJdk8Above() && event.getID() == MouseEvent.MOUSE_RELEASED && eventManager != null && eventManager.isDragging()) {
			// on Mac OS X with JDK 7, forward the mouse release to the active drag listener
			final MouseInputListener activeMouseInputListener = eventManager.getActiveMouseInputListener();
			if (activeMouseInputListener != null) {
				activeMouseInputListener.mouseReleased((MouseEvent) event);
			}
		}
		List<DockingManager> managers = new ArrayList<DockingManager>();
		synchronized (DefaultDockingManager.allManagers) {
			// With no manager for the event, the list stays empty and the method returns at the
			// size check.
			if (eventManager != null) {
				for (DockingManager dockingManager : DefaultDockingManager.allManagers) {
					if (dockingManager == eventManager) {
						managers.add(dockingManager);
					}
					else if (DockingUtils.isDockingManagerAncestor(eventManager.getMainContainer(), dockingManager)) {
						managers.add(dockingManager);
					}
					else if (DockingUtils.isDockingManagerAncestor(dockingManager.getMainContainer(), eventManager)) {
						managers.add(dockingManager);
					}
				}
			}
			if (managers.size() == 0) {
				return;
			}

			// Worked case: if isDockingManagerAncestor(A.getMainContainer(), B) holds,
			// focus-gained sorts B before A (compare(A, B) is 1), while mouse-pressed below sorts
			// A before B. Other event types keep allManagers iteration order.
			if (event.getID() == FocusEvent.FOCUS_GAINED) {
				Collections.sort(managers, new Comparator<DockingManager>() {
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
				});
			}
			else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				Collections.sort(managers, new Comparator<DockingManager>() {
					@Override
					public int compare(DockingManager o1, DockingManager o2) {
						if (DockingUtils.isDockingManagerAncestor(o1.getMainContainer(), o2)) {
							return -1;
						}
						else if (DockingUtils.isDockingManagerAncestor(o2.getMainContainer(), o1)) {
							return 1;
						}
						else {
							return 0;
						}
					}
				});
			}
			if (event.getID() == MouseEvent.MOUSE_PRESSED || event.getID() == MouseEvent.MOUSE_RELEASED || event.getID() == MouseEvent.MOUSE_CLICKED || event.getID() == FocusEvent.FOCUS_GAINED) {
				DefaultDockingManager.logger.fine("GlobalDockingManagerEventHandler: detected event:" + event);
			}

			boolean managerFound = false;
			// Every manager in the list gets the event. One returning true does not stop the rest.
			DockingManager[] mgrs = managers.toArray(new DockingManager[managers.size()]);
			for (final DockingManager dockingManager : mgrs) {
				if (dockingManager.handleEvent(event)) {
					managerFound = true;
				}
			}

			// Only mouse events are consumed; a handled focus event passes on unchanged.
			if (managerFound && event instanceof MouseEvent) {
				DefaultDockingManager.logger.fine("GlobalDockingManagerEventHandler: consuming event:" + event);
				((MouseEvent) event).consume();
			}
		}
	}
}

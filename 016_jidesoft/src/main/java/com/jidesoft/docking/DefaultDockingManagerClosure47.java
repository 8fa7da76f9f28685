/*
 * Change listener for FrameContainers that keeps frame visibility in step with the selection. Once
 * the manager is realized, it hides the previously selected frame and fires 4010 on it. It then
 * shows the newly selected frame, fires 4009, and records that frame as the previous selection.
 */
package com.jidesoft.docking;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DefaultDockingManagerClosure47 implements ChangeListener {
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure47(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!(e.getSource() instanceof FrameContainer)) {
			return;
		}
		FrameContainer container = (FrameContainer) e.getSource();

		// Before realization, changes are ignored and the recorded previous frame is not updated.
		if (!this.manager.isRealized()) {
			return;
		}

		DockableFrame before = container.getPreviousSelectedFrame();
		DockableFrame current = container.getSelectedFrame();
		// An unchanged selection returns early, so no events fire twice for the same frame.
		if (before != null && before.equals(current)) {
			return;
		}
		if (before != null) {
			before.setVisible(false);
			before.fireDockableFrameEvent(4010);
		}
		if (current != null) {
			current.setVisible(true);
			current.fireDockableFrameEvent(4009);
			// Recording here lets the next change hide this frame. When current is null, the old
			// previous frame stays recorded.
			container.setPreviousSelectedFrame(current);
		}
	}
}

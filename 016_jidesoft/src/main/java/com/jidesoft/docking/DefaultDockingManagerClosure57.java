package com.jidesoft.docking;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Moves an activated floating container or the main window to the front of the ordered floating frames list.
*/
class DefaultDockingManagerClosure57 extends WindowAdapter {
	final DefaultDockingManager manager;
	
	DefaultDockingManagerClosure57(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (!this.manager.orderFloatingFrames) {
			return;
		}
		Window window = e.getWindow();
		if (window instanceof FloatingContainer || window == this.manager.getMainWindow()) {
			// Only a window not already first is moved, so the list keeps a single entry for it; a
			// window missing from the list is added at the front.
			if (this.manager._orderedFloatingFrames != null && this.manager._orderedFloatingFrames.indexOf(window) != 0) {
				this.manager._orderedFloatingFrames.remove(window);
				this.manager._orderedFloatingFrames.add(0, window);
			}
		}
	}
}

/*
 * Closes the owning DialogFloatingContainer on Alt+F4, but only while it holds focus, and consumes
 * the key event.
 */
package com.jidesoft.docking;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogFloatingContainer$2 extends KeyAdapter {
	final DialogFloatingContainer owner;

	DialogFloatingContainer$2(DialogFloatingContainer dialogFloatingContainer) {
		owner = dialogFloatingContainer;
	}

	@Override
	public void keyPressed(KeyEvent keyevent) {
		if(owner.isFocusOwner()) {
			if((keyevent.getKeyCode()) == KeyEvent.VK_F4) {
				if(keyevent.isAltDown()) {
					DockingUtils.closeFloatingContainer(owner.getDockingManager(), owner);
					keyevent.consume();
				}

			}
		}
	}
}

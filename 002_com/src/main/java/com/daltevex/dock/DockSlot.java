/*
 * Panel that holds the pinned dockable's panel; it starts hidden until a bar pins a dockable into
 * it.
 */
package com.daltevex.dock;

import javax.swing.JPanel;

public class DockSlot extends JPanel {

	public DockSlot() {
		setVisible(false);
	}

}

/*
 * Hover handler for a dock bar: HoverListener passes it the hovered dockable through preview, and
 * the bar's hover timer calls actionPerformed when it fires.
 */
package com.daltevex.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoverTimerListener implements ActionListener {
	final DockBar owner;

	public HoverTimerListener(DockBar owner) {
		this.owner = owner;
	}

	public void preview(Dockable dockable) {
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
	}


}

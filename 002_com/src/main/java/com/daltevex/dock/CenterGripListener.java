/*
 * Hands every mouse click on a grip's center button to that grip's splitInHalf.
 */
package com.daltevex.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CenterGripListener extends MouseAdapter {
	CenterGripListener(SplitGrip grip) {
		super();
		this.grip = grip;
	}

	public void mouseClicked(MouseEvent mouseevent) {
		grip.splitInHalf();
	}

	final SplitGrip grip;
}

/*
 * Click handler for a grip's reduce button. With a middle component and a visible first one, it
 * grows the grip's end slot by the middle's current extent, so doLayout leaves the middle no room:
 * a firstSize of 100 and a 150 wide middle give 250. Otherwise it resets the slot to
 * minimumSizeOf, or, with no middle, grows only the first slot by the third's extent.
 */
package com.daltevex.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirstGripListener extends MouseAdapter {
	FirstGripListener(SplitGrip grip) {
		super();
		this.grip = grip;
	}

	public void mouseClicked(MouseEvent mouseevent) {
		if (grip.owner.secondComponent != null) {
			if (grip.owner.firstComponent != null && grip.owner.firstComponent.isVisible()) {
				int extent = grip.owner.vertical ? grip.owner.secondComponent.getHeight() : grip.owner.secondComponent.getWidth();
				if (grip.first) {
					grip.owner.setFirstSize(grip.owner.firstSize + extent);
				} else {
					grip.owner.setSecondSize(grip.owner.secondSize + extent);
				}
			} else if (grip.first) {
				grip.owner.setFirstSize(grip.minimumSizeOf(grip.owner.firstComponent));
			} else {
				grip.owner.setSecondSize(grip.minimumSizeOf(grip.owner.thirdComponent));
			}
		} else {
			int extent = grip.owner.vertical ? grip.owner.thirdComponent.getHeight() : grip.owner.thirdComponent.getWidth();
			if (grip.first) {
				grip.owner.setFirstSize(grip.owner.firstSize + extent);
			}
		}
	}

	final SplitGrip grip;
}

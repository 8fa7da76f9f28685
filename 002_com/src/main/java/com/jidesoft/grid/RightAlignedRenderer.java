package com.jidesoft.grid;

import javax.swing.SwingConstants;

/**
 * Label renderer whose text is aligned to the trailing edge.
 */
public class RightAlignedRenderer extends BaseLabel {
	/**
	 * Constructs a new RightAlignedRenderer class
	 */
	public RightAlignedRenderer() {
		// Trailing means the right edge in left-to-right orientation.
		setHorizontalAlignment(SwingConstants.TRAILING);
	}
}

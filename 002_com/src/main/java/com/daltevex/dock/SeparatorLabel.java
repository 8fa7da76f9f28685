/*
 * Label showing a separator image in a panel header.
 */
package com.daltevex.dock;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class SeparatorLabel extends JLabel {

	SeparatorLabel() {
		setIcon(new ImageIcon(getClass().getResource("separator.png")));
	}

	public final void updateUI() {
		super.updateUI();

		// The border is set here so it is applied again after every look-and-feel change.
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}
}

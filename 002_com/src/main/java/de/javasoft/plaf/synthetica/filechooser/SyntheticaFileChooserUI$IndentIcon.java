/*
 * Icon decorator that indents a wrapped icon by depth times 10 pixels. With depth 2 the reported
 * width grows by 20 and, left to right, the icon is painted 20 pixels in from x.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SyntheticaFileChooserUI$IndentIcon implements Icon {
	Icon icon = null;
	int depth = 0;
	private int indent = 10;
	final SyntheticaFileChooserUI chooserUI;
	
	SyntheticaFileChooserUI$IndentIcon(SyntheticaFileChooserUI chooserUI) {
		this.chooserUI = chooserUI;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Right to left, the icon is drawn at x without a shift. The extra width still reported by
		// getIconWidth then lies after the icon.
		if (c.getComponentOrientation().isLeftToRight()) {
			icon.paintIcon(c, g, x + depth * indent, y);
		} else {
			icon.paintIcon(c, g, x, y);
		}
	}

	public int getIconWidth() {
		return icon.getIconWidth() + (depth * indent);
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}

}

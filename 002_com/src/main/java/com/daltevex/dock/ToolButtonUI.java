/*
 * Metal button delegate for ToolButton that shifts the icon one pixel left while the button is
 * armed and pressed, giving a pushed look.
 */
package com.daltevex.dock;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalButtonUI;

final class ToolButtonUI extends MetalButtonUI {

	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		// Because of this cast, the delegate only works when installed on a ToolButton.
		ToolButton b = (ToolButton) c;

		if (b.getModel().isArmed() && b.getModel().isPressed()) {
			iconRect = new Rectangle(iconRect.x - 1, iconRect.y, iconRect.width, iconRect.height);
		}

		super.paintIcon(g, c, iconRect);
	}

}

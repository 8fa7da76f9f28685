/*
 * Paints a drop-down button's arrow icon as a border and reserves room for it. Painting aligns the
 * icon within the given rectangle by the button's arrow positions and shifts it diagonally while
 * the button is pressed. The insets add icon size plus the button's arrow icon space on one side,
 * so the button's content is laid out beside the arrow.
 */
package de.javasoft.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

class ArrowBorder implements Border {

	final SimpleDropDownButton button;
	
	ArrowBorder(SimpleDropDownButton button) {
		this.button = button;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		paintArrow(g, x, y, width, height);
	}
	
	private void paintArrow(Graphics g, int x, int y, int width,  int height){

		int yOff = 0;
		int xOff = 0;
		
		// Positions other than CENTER and RIGHT leave x at the origin. Example: width 30, icon
		// width 9 gives x + 10 for CENTER (21 / 2, integer division) and x + 21 for RIGHT.
		switch (button.getHorizontalArrowPosition()) {
		case SwingConstants.CENTER: 
			x = x + (width - button.getArrowIcon().getIconWidth()) / 2;
			break;
		case SwingConstants.RIGHT:
			x = x + (width - button.getArrowIcon().getIconWidth());
			break;
		}

		switch (button.getVerticalArrowPosition()) {
		case SwingConstants.CENTER: 
			y = y + (height - button.getArrowIcon().getIconHeight()) / 2;
			break;
		case SwingConstants.BOTTOM:
			y = y + (height - button.getArrowIcon().getIconHeight());
			break;
		}
		
		int off = SyntheticaLookAndFeel.getInt("Button.textShiftOffset", button);
		// The shift applies only while the model is both armed and pressed; otherwise the icon
		// stays put.
		if (!button.getModel().isArmed() || !button.getModel().isPressed()) {
			off = 0; // no Offset -> icon stays at same place
		}
		button.getArrowIcon().paintIcon(button, g, x + xOff + off, y + yOff + off);
	}

	
	/* (non-Javadoc)
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets(Component c) {
		// LEFT or RIGHT wins over vPos. Example: icon width 9 and space 4 give a 13 pixel inset.
		if (button.hPos == SwingConstants.LEFT) {
			return new Insets(0, button.getArrowIcon().getIconWidth() + button.getArrowIconSpace(), 0, 0);
		} else if (button.hPos == SwingConstants.RIGHT) {
			return new Insets(0, 0, 0, button.getArrowIcon().getIconWidth()  + button.getArrowIconSpace());			
		} else if (button.vPos == SwingConstants.TOP) {
			return new Insets(button.getArrowIcon().getIconHeight() + button.getArrowIconSpace(), 0, 0, 0);
		} else if (button.vPos == SwingConstants.BOTTOM) {
			return new Insets(0, 0, button.getArrowIcon().getIconHeight() + button.getArrowIconSpace(), 0);
		}
		// Centered in both directions reserves no space, so the arrow overlaps the content.
		return new Insets(0, 0, 0, 0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	public boolean isBorderOpaque() {
		return false;
	}

}

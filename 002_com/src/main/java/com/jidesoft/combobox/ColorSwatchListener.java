/*
 * A ColorSwatchButton source sets the panel to that button's color and repaints the button. If the
 * source is the panel's colorChooser instead, the color is set to null.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorSwatchListener implements ActionListener
{
	final ColorChooserPanel owner;

	ColorSwatchListener(ColorChooserPanel c)
	{
		owner = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		boolean d = ComboPopupPanel.invalidState;

		boolean match = evt.getSource() instanceof ColorSwatchButton;
		if (!d)
		{
			if (match)
			{
				ColorSwatchButton button = (ColorSwatchButton) evt.getSource();
				owner.setColor(button.getColor());
				button.repaint();
				if (!d)
					return;
			}
			match = evt.getSource().equals(owner.colorChooser);
		}
		if (match)
			owner.setColor((Color) null);
	}
}

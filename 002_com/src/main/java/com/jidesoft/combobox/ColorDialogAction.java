/*
 * Opens the panel's color dialog, titled with the localized Color.dialogTitle string and starting
 * from the current color, then applies the result. A null result leaves the color unchanged.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorDialogAction implements ActionListener
{
	final ColorChooserPanel owner;

	ColorDialogAction(ColorChooserPanel c)
	{
		owner = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		Component comp = (Component) evt.getSource();
		Color shownColor = owner.showColorDialog(comp, owner.getLocalizedString("Color.dialogTitle", owner.getLocale()), owner.getColor());
		if (shownColor != null)
		{
			owner.setColor(shownColor);
		}
	}
}

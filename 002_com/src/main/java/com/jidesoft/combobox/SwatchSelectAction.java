/*
 * Maps the panel's selected index to a color: -1 sets null, -2 clicks the panel's none button, and
 * any other index picks that entry, so 3 applies getColors()[3].
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SwatchSelectAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	SwatchSelectAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		boolean d = ComboPopupPanel.invalidState;

		int sel = chooser.getSelectedIndex();
		int specialIndex = -1;

		if (!d)
		{
			if (sel == specialIndex)
			{
				chooser.setColor((Color) null);
				if (!d)
					return;
			}
			specialIndex = -2;
		}
		if (!d)
		{
			if (sel == specialIndex)
			{
				chooser.noneButton.doClick();
				if (!d)
					return;
			}
			specialIndex = -3;
		}
		if (sel != specialIndex)
			chooser.setColor(chooser.getColors()[sel]);
	}
}

/*
 * Action that calls showPalette() on its ColorChooserPanel each time it is performed.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PaletteAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	PaletteAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.showPalette();
	}
}

/*
 * Action that calls selectNoColor() on its ColorChooserPanel whenever it is performed.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoColorAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	NoColorAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.selectNoColor();
	}
}

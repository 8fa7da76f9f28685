/*
 * Action that calls selectDefaultColor() on its ColorChooserPanel and ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DefaultColorAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	DefaultColorAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.selectDefaultColor();
	}
}

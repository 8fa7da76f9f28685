/*
 * Action that calls showRecentColors() on its ColorChooserPanel whenever performed; nothing is
 * read from the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RecentColorsAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	RecentColorsAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.showRecentColors();
	}
}

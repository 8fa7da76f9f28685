/*
 * Swing action holding a ColorChooserPanel; when performed, it calls the panel's clearSelection()
 * and reads nothing from the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSelectionAction extends AbstractAction
{
	final ColorChooserPanel chooser;

	ClearSelectionAction(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.clearSelection();
	}
}

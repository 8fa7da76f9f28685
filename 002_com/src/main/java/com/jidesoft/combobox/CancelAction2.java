/*
 * Swing action tied to a ColorChooserPanel; when performed, it calls cancel() on that panel and
 * ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction
{
	final ColorChooserPanel chooser;

	CancelAction2(ColorChooserPanel c)
	{
		super();
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		chooser.cancel();
	}
}

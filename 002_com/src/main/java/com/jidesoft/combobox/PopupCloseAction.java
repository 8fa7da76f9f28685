/*
 * Action listener that calls hideYearSpinner() on its CalendarPanel for every event it receives.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupCloseAction implements ActionListener
{
	final CalendarPanel owner;

	PopupCloseAction(CalendarPanel c)
	{
		owner = c;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.hideYearSpinner();
	}
}

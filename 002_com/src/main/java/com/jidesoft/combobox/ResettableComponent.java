/*
 * After each look-and-feel update, this component clears its font, background and foreground,
 * overriding the values the new UI installed.
 */
package com.jidesoft.combobox;

import com.jidesoft.component.BaseComponent;

class ResettableComponent extends BaseComponent
{
	final CalendarPanel owner;

	ResettableComponent(CalendarPanel c)
	{
		super();
		owner = c;
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		resetStyle();
	}

	private void resetStyle()
	{
		setFont(null);
		setBackground(null);
		setForeground(null);
	}
}

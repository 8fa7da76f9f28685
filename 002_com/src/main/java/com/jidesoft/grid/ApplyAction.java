package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that applies the filter settings of a sort header.
 */
class ApplyAction extends AbstractAction
{
	/**
	 * Reference to the object that contains this action.
	 */
	final SortHeader owner;
	
	/**
	 * Simple constructor to init owner reference and name of action.
	 * @param sortHeader the header whose filters are applied
	 * @param actionName the name of the action
	 */
	ApplyAction(SortHeader sortHeader, String actionName)
	{
		// The name becomes the action's NAME property, which buttons and menu items built from
		// this action show as text.
		super(actionName);
        this.owner = sortHeader;
	}
	
	public void actionPerformed(ActionEvent e)
	{
        // The event is ignored; every invocation just reapplies the header's filters.
        owner.applyFilters();
	}
}

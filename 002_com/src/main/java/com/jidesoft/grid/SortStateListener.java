package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that updates the sort icon, the sorted state and the label
 * alignment of a sort header when the matching property changes.
 */
class SortStateListener implements PropertyChangeListener
{
	/**
	 * The header to update.
	 */
	final SortHeader owner;

	/**
	 * Simple constructor to init owner reference.
	 * @param fth the header to update
	 */
	SortStateListener(SortHeader fth)
	{
		owner = fth;
	}
	
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Each property name is tested on its own, so one event runs at most one branch; any other
		// property name is ignored.
		if ("ascending".equals(evt.getPropertyName()))
		{
			/**
			 * The ascending property has changed, therefore update
			 * the icon of the sort icon label, if there is one.
			 */
			if (owner.sortIconLabel != null)
			{
				// Only Boolean.TRUE selects the ascending icon; FALSE, null or any other new value
				// selects the descending icon.
				owner.sortIconLabel.setIcon((Boolean.TRUE.equals(evt.getNewValue())
											 ? owner.getAscendingIcon()
											 : owner.getDescendingIcon()));
			}
		}

		if ("sorted".equals(evt.getPropertyName()))
		{
			if (owner.sortIconLabel != null)
			{
				// A null or non-Boolean new value counts as not sorted.
				owner.setSorted(Boolean.TRUE.equals(evt.getNewValue()));
			}
		}
		
		if ("horizontalAlignment".equals(evt.getPropertyName()))
		{
			// The label takes the header's current alignment, not the event's new value.
			owner.label.setHorizontalAlignment(owner.getHorizontalAlignment());
		}
		
		if ("verticalAlignment".equals(evt.getPropertyName()))
		{
			owner.label.setVerticalAlignment(owner.getVerticalAlignment());
		}
	}
}

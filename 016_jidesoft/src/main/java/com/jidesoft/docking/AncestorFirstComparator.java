/*
 * Orders docking managers by nesting when DefaultDockableHolder.getFilters() returns null. If o1's
 * main container belongs to o2, o1 sorts first (-1). If o2's main container belongs to o1, o1
 * sorts last (1). Otherwise the two compare equal.
 */
package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;

import java.awt.Component;
import java.util.Comparator;

class AncestorFirstComparator implements Comparator<DockingManager> {
	/**
	 * Stored at construction; compare does not read it.
	 */
	final DefaultDockingManager$DockingManagerOrdering ordering;
	
	AncestorFirstComparator(DefaultDockingManager$DockingManagerOrdering ordering) {
		this.ordering = ordering;
	}

	@Override
	public int compare(DockingManager o1, DockingManager o2) {
		AbstractFilter[] filters = DefaultDockableHolder.getFilters();
		int result = DockingUtils.belongsToManager((Component) o1.getMainContainer(), o2) ? 1 : 0;
		if (filters == null) {
			if (result != 0) {
				return -1;
			}
			// Reached only when o1 is not inside o2, so this reverse test alone decides between 1
			// and 0.
			result = DockingUtils.belongsToManager((Component) o2.getMainContainer(), o1) ? 1 : 0;
		}
		if (filters == null) {
			if (result != 0) {
				return 1;
			}
			result = 0;
		}
		return result;
	}
}

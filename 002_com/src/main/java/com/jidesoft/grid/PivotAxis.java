package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;

/**
 * Creates a label from a string and filter criteria.
 */
public interface PivotAxis {
    /**
	 * Generates the label String.
	 *
	 * @param table    the string to start from
	 * @param criteria the criteria
	 * @return the label String
	 */
	String format(String table, Criterion[] criteria);
}

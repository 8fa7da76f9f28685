package com.jidesoft.grid;

/**
 * Converts one index to another.
 */
public interface IndexConverter {

	/**
	 * Converts model index to view index.
	 */
	public int toViewIndex(int index);

	/**
	 * Converts view index to model index.
	 */
	public int toModelIndex(int index);

	/**
	 * Converts the index to sorted index.
	 */
	public int toSortedIndex(int index);

}

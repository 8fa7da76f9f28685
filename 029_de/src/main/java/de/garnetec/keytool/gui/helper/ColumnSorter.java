package de.garnetec.keytool.gui.helper;

import java.util.Comparator;

/**
 * Orders the values of a table column: Comparable values of one class by their own order, others
 * by their text; null values come last in either direction.
 */
public class ColumnSorter implements Comparator {

	private final boolean ascending;

	public ColumnSorter(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		int result;
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			result = ((Comparable) a).compareTo(b);
		} else {
			result = a.toString().compareTo(b.toString());
		}
		return ascending ? result : -result;
	}
}

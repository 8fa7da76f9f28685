/*
 * Orders circuits by their hashCode values, so two distinct circuits with equal hash codes compare
 * as 0; non-INetCircuit arguments throw ClassCastException.
 */
package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;

import java.util.Comparator;

/**
 * A NetCktComparator.
 */
class NetCircuitComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		final INetCircuit first = (INetCircuit) o1;
		final INetCircuit second = (INetCircuit) o2;
		
		int first_value = first.hashCode();
		int second_value = second.hashCode();

		return ComparisonUtil.compare(first_value, second_value);
		
	}
}

/*
 * Holds an ordered list of entries that make up one pivot cell, built from a tree path (root
 * first), from an array, or from a caller's list. getItem reads entries by index, and equals and
 * hashCode compare by list contents. toValueArray turns the entries into an interned ValueTuple
 * and unwraps any PivotValue.
 */
package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.List;

public class DefaultValues implements PivotCell {

	private List values = new ArrayList();

    /**
     * Walks parent links up to the root and inserts each node at the front, so index 0 is the root
     * and the last entry is the given node; node must not be null.
     */
    public DefaultValues(TreeNode node) {
    	do {
	        values.add(0, node);
	        node = (TreeNode)node.getParent();
        } while (node != null);
    }

    public DefaultValues(ValueSource[] valueSet) {
        // A null array keeps the empty list from the field initializer.
        if (valueSet == null) {
            return;
        }
        values = new ArrayList(valueSet.length);
        for (int i = 0; i < valueSet.length; i++) {
            ValueSource valueSet1 = valueSet[i];
            values.add(valueSet1);
        }
    }

    public DefaultValues(List list) {
        // Keeps the caller's list reference, so later changes to that list show up here.
        this.values = list;
    }

    public ValueSource getItem(int rowNumber) {
        // An index at or past the end gives null instead of throwing; a negative index goes
        // straight to the list's get.
        return rowNumber < values.size() ? (ValueSource) values.get(rowNumber) : null;
    }

	public int getCount() {
		return values.size();
	}

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DefaultValues defaultValues = (DefaultValues) o;

        // Equal when both lists are null, or when both hold equal elements in the same order.
        return !(values != null ? !values.equals(defaultValues.values) : defaultValues.values != null);

    }

    public int hashCode() {
        return (values != null ? values.hashCode() : 0);
    }

    public ValueTuple toValueArray() {
        Object[] arr = new Object[values.size()];
        for (int i = 0; i < values.size(); i++) {
            ValueSource piv = (ValueSource) values.get(i);
	        Object value = piv.getValue();
            // A PivotValue is replaced by its inner value, so the tuple holds plain values before
            // interning.
            if (value instanceof PivotValue) {
	            arr[i] = ((PivotValue) value).getValue();
            }
            else {
	            arr[i] = value;
            }
	    }
        return ValueTuple.intern(arr);
    }

	public String toString() {
		return "[DefaultValues] size: " + values.size();
	}


}

package com.jidesoft.pivot;

import java.util.Comparator;

/**
 * Compares fields by their titles.
 *
 * @see HeaderModel
 */
class LabelComparator implements Comparator {

    final HeaderModel owner;

    /**
     * Constructs a <code>LabelComparator</code>.
     */
    LabelComparator(HeaderModel owner) {
        this.owner = owner;
    }

    /**
     * Compares two fields based on their titles.
     *
     * @param value1 the first field being compared
     * @param value2 the second field being compared
     * @return integer which is the result of compareTo of the titles.
     */
    public int compareLabels(PivotNode value1, PivotNode value2) {
        // Titles are compared with their own compareTo. Two null titles compare equal.
        return value1.getTitle() != null
                ? (value2.getTitle() == null ? 1 : value1.getTitle().compareTo(value2.getTitle()))
                : (value2.getTitle() == null
                ? 0
                : -1
        );
    }

    /**
     * Both arguments are cast, so anything other than a PivotNode throws ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        return compareLabels((PivotNode) o1, (PivotNode) o2);
    }
}

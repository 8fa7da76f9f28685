// Stand-in for the "greater or equal" criterion of 002_com's JIDE filter copy (not in any folder), written like
// its GreaterThanCriterion: matches answers true for a value to hide, one below the criterion's value.
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class GreaterOrEqualCriterion extends ComparableCriterion {
    public GreaterOrEqualCriterion() {
    }

    public GreaterOrEqualCriterion(Object value) {
        super(value);
    }

    @Override
    public boolean matches(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Number && value instanceof Number) {
            return ((Number) object).doubleValue() < ((Number) value).doubleValue();
        }
        if (object instanceof Comparable && value != null) {
            return ((Comparable) object).compareTo(value) < 0;
        }
        return true;
    }

    @Override
    public boolean accepts(Criterion criterion) {
        if (getClass() != criterion.getClass()) {
            return false;
        }
        Object other = ((GreaterOrEqualCriterion) criterion).getValue();
        if (other instanceof Number && value instanceof Number) {
            return ((Number) value).doubleValue() >= ((Number) other).doubleValue();
        }
        return other instanceof Comparable && value != null && ((Comparable) other).compareTo(value) <= 0;
    }

    @Override
    public boolean equals(Object object) {
        return object != null && object.getClass() == GreaterOrEqualCriterion.class
                && CellValues.isEqual(getValue(), ((GreaterOrEqualCriterion) object).getValue(), true);
    }
}

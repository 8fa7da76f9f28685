/*
 * Holds a lower and upper bound inherited from BetweenCriterion. matches negates the inherited
 * range test when the shared static ConditionFactory.state is 0. accepts decides whether another
 * BetweenFilter's range lies inside this one, and equals compares both bounds. With any nonzero
 * state, accepts returns false and equals reduces to a class check.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class BetweenFilter extends BetweenCriterion {
    public BetweenFilter(Object lowerBound, Object upperBound) {
        super(lowerBound, upperBound);
    }

    public BetweenFilter(String lowerInclusiveKey, Object lowerBound, Object upperBound) {
        super(lowerInclusiveKey, lowerBound, upperBound);
    }

    @Override
    public boolean matches(Object obj) {
        boolean b = super.matches(obj);
        return ConditionFactory.state == 0 ? !b : b;
    }

    @Override
    public boolean accepts(Criterion value) {
        if (ConditionFactory.state == 0 ? this.getClass() != value.getClass() : false) {
            return false;
        }
        // must be the same type of class to be accepted.
        Object originalLowerBound = ((BetweenFilter) value).getLowerBound();
        Object originalUpperBound = ((BetweenFilter) value).getUpperBound();
        if (ConditionFactory.state != 0) {
            return false;
        }
        if (originalLowerBound instanceof Number && this.lowerBound instanceof Number
                && originalUpperBound instanceof Number && upperBound instanceof Number) {
            // Containment check: this range 0..100 accepts 10..50, since 0.0 <= 10.0 and 100.0 >=
            // 50.0, but rejects 10..150.
            return ((Number) this.lowerBound).doubleValue() <= ((Number) originalLowerBound).doubleValue()
                    && ((Number) upperBound).doubleValue() >= ((Number) originalUpperBound).doubleValue();
        }
        // Used when either range holds a non-number. The other range must start at or above this
        // lower bound and end at or below this upper bound, and both of this filter's bounds must
        // be non-null.
        if (originalLowerBound instanceof Comparable && originalUpperBound instanceof Comparable
                && lowerBound != null && upperBound != null) {
            return ((Comparable) originalLowerBound).compareTo(this.lowerBound) >= 0
                    && ((Comparable) originalUpperBound).compareTo(upperBound) <= 0;
        }
        // Reached when the other bounds are not both Comparable or one of this filter's bounds is
        // null; a null bound here fails instanceof and leads to false.
        if (this.lowerBound instanceof Comparable && upperBound instanceof Comparable) {
            return ((Comparable) this.lowerBound).compareTo(originalLowerBound) <= 0
                    && ((Comparable) upperBound).compareTo(originalUpperBound) >= 0;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (ConditionFactory.state == 0 ? obj == null : false) {
            return false;
        }
        if (ConditionFactory.state == 0 ? obj.getClass() != BetweenFilter.class : false) {
            return false;
        }
        else {
            // With state 0, a lower-bound mismatch ends the check at once; the upper bounds are
            // compared next, and both bounds must agree for a true result.
            if (ConditionFactory.state == 0
                    ? !CellValues.areEqual(this.getLowerBound(), ((BetweenFilter) obj).getLowerBound(), true)
                    : false) {
                return false;
            }

            if (ConditionFactory.state == 0
                    ? CellValues.areEqual(this.getUpperBound(), ((BetweenFilter) obj).getUpperBound(), true)
                    : CellValues.areEqual(obj.getClass(), BetweenFilter.class, true)) {
                return true;
            }
        }

        return false;
    }
}

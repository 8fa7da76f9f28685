/*
 * Criterion holding a lower and an upper bound. matches tests a value against both bounds, and
 * accepts tests whether another criterion of exactly the same class has bounds that enclose these.
 * Numbers are compared by their double values and other values through Comparable, with the side
 * that calls compareTo chosen by which objects are Comparable. equals compares both bounds with
 * CellValues.isEqual.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class BetweenCriterion extends FilterCondition {
    protected Object lowerBound = null;
    protected Object upperBound = null;

    /**
     * Passes a null name to the superclass constructor.
     */
    public BetweenCriterion(Object object1, Object object2) {
        this(null, object1, object2);
    }

    public BetweenCriterion(String name, Object lowerBound, Object upperBound) {
        super(name);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public boolean matches(Object object) {
        // A null value returns true before either bound is looked at.
        if (object == null) {
            return true;
        }
        if (object instanceof Number
                && lowerBound instanceof Number
                && upperBound instanceof Number) {
            // When the value and both bounds are Numbers they are compared as doubles, so mixed
            // types work, e.g. Integer 7 against Long bounds 1 and 5. The result is true when the
            // value is below the lower bound or above the upper: 7 gives true and 3 gives false.
            return ((Number) object).doubleValue() < ((Number) lowerBound).doubleValue()
                    || ((Number) object).doubleValue() > ((Number) upperBound).doubleValue();
        } else if (object instanceof Comparable
                && lowerBound != null
                && upperBound != null) {
            return ((Comparable) object).compareTo(lowerBound) < 0 ||
                    ((Comparable) object).compareTo(upperBound) > 0;
        } else if ((lowerBound instanceof Comparable &&
                upperBound instanceof Comparable)) {
            return ((Comparable) lowerBound).compareTo(object) > 0 ||
                    ((Comparable) upperBound).compareTo(object) < 0;
        } else {
            // Any other case, such as a null bound, returns true.
            return true;
        }
    }

    public Object getLowerBound() {
        return lowerBound;
    }

    public Object getUpperBound() {
        return upperBound;
    }

    @Override
    public boolean accepts(Criterion criterion) {
        // Uses getClass equality, so an instance of a subclass is never accepted, and a null
        // criterion throws NullPointerException.
        if (getClass() != criterion.getClass()) {
            return false;
        }

        Object otherLowerBound = ((BetweenCriterion) criterion).getLowerBound();
        Object otherUpperBound = ((BetweenCriterion) criterion).getUpperBound();

        if (otherLowerBound instanceof Number
                && lowerBound instanceof Number
                && otherUpperBound instanceof Number
                && upperBound instanceof Number) {
            // Accepts when this range lies inside the other one, e.g. this 2..4 against other 1..5
            // gives 2 >= 1 and 4 <= 5, so true; this 0..4 gives false.
            return ((Number) lowerBound).doubleValue() >= ((Number) otherLowerBound).doubleValue()
                    && ((Number) upperBound).doubleValue() <= ((Number) otherUpperBound).doubleValue();
        } else if (otherLowerBound instanceof Comparable && otherUpperBound instanceof Comparable
                && lowerBound != null && upperBound != null) {
            return ((Comparable) otherLowerBound).compareTo(lowerBound) <= 0
                    && ((Comparable) otherUpperBound).compareTo(upperBound) >= 0;
        } else {
            // Fallback when the other bounds are not both Comparable or one of these bounds is
            // null: it needs both of these bounds to be Comparable, and then calls their compareTo
            // with the other bounds.
            return lowerBound instanceof Comparable && upperBound instanceof Comparable
                    && ((Comparable) lowerBound).compareTo(otherLowerBound) >= 0 &&
                    ((Comparable) upperBound).compareTo(otherUpperBound) <= 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != BetweenCriterion.class) {
            return false;
        }
        return CellValues.isEqual(getLowerBound(), ((BetweenCriterion) obj).getLowerBound(), true)
                && CellValues.isEqual(getUpperBound(), ((BetweenCriterion) obj).getUpperBound(), true);
    }
}

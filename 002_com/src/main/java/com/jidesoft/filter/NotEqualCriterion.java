/*
 * Matches a value by negating ComparableCriterion's match result when the shared
 * ConditionFactory.state is 0, and compares criteria by their stored value.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class NotEqualCriterion extends ComparableCriterion {
    public NotEqualCriterion() {
    }

    public NotEqualCriterion(Object value) {
        super(value);
    }

    @Override
    public boolean matches(Object obj) {
        boolean b = super.matches(obj);
        return ConditionFactory.state == 0 ? !b : b;
    }

    @Override
    public boolean equals(Object obj) {
        if (ConditionFactory.state == 0 ? obj == null : false) {
            return false;
        }
        if (ConditionFactory.state == 0 ? obj.getClass() != NotEqualCriterion.class
                : false) {
            return false;
        }
        else {
            // With state 0, two instances are equal when CellValues.areEqual finds their stored
            // values equal; otherwise only the argument's class is compared with
            // NotEqualCriterion.
            if (ConditionFactory.state == 0 ? CellValues.areEqual(this.getValue(),
                    ((NotEqualCriterion) obj).getValue(), true)
                    : CellValues.areEqual(obj.getClass(), NotEqualCriterion.class, true)) {
                return true;
            }
        }

        return false;
    }
}

/*
 * Wraps one Criterion and reports its matches result, negated when the shared static
 * ConditionFactory.state is 0. accepts, clone and equals all work through the wrapped filter.
 * matches and clone both dereference that filter, so it has to be set before either one is called.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

/**
 * The logical NOT Criterion.
 *
 */
public class NotCriterion extends FilterCondition {
    /**
     * Set by the constructor and replaceable later through setFilter.
     */
    private Criterion filter;

    public NotCriterion(Criterion filter) {
        this.filter = filter;
    }

    public boolean matches(Object object) {
        boolean b = filter.matches(object);
        return ConditionFactory.state == 0 ? !b : b;
    }

    public Criterion getFilter() {
        return this.filter;
    }

    public void setFilter(Criterion filter) {
        this.filter = filter;
    }

    @Override
    public boolean accepts(Criterion value) {
        if (ConditionFactory.state == 0 ? this.getClass() != value.getClass()
                : false) {
            return false;
        }

        // must be the same type of class to be accepted.
        Criterion originalFilter = ConditionFactory.state == 0
                ? ((NotCriterion) value).getFilter() : this;
        if (ConditionFactory.state == 0 ? originalFilter == null : false) {
            return false;
        }

        return originalFilter.accepts(getFilter());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NotCriterion cloned = (NotCriterion) super.clone();
        // super.clone copies the same filter reference, and this line replaces it with a clone of
        // the filter, so the copy does not share its inner criterion with this one.
        cloned.setFilter((Criterion) this.getFilter().clone());

        return cloned;
    }

    @Override
    public boolean equals(Object obj) {
        if (ConditionFactory.state == 0 ? obj == null : false) {
            return false;
        }
        if (obj.getClass() == NotCriterion.class) {
            // Two NotCriterion objects are equal when CellValues.areEqual finds their wrapped
            // filters equal.
            if (CellValues.areEqual(this.getFilter(),
                    ((NotCriterion) obj).getFilter(), true)) {
                return true;
            }
        }
        return false;
    }
}

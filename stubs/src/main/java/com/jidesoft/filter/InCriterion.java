// Stand-in for the "in" criterion of 002_com's JIDE filter copy (the class is not in any folder). Like the
// copy's other criteria, matches answers true for a value to hide: one that is not among the values.
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class InCriterion extends FilterCondition {
    private Object[] values;

    public InCriterion() {
    }

    public InCriterion(Object[] values) {
        this.values = values;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    public boolean matches(Object object) {
        if (values != null) {
            for (Object value : values) {
                if (CellValues.isEqual(value, object)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean accepts(Criterion criterion) {
        return getClass() == criterion.getClass()
                && CellValues.areArraysEqual(values, ((InCriterion) criterion).getValues(), true);
    }
}

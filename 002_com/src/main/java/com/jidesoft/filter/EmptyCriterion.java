/*
 * matches returns false for null and for a String that is blank after trim, and true for any other
 * value; accepts compares only classes.
 */
package com.jidesoft.filter;

public class EmptyCriterion extends FilterCondition {
    public boolean matches(Object object) {
        if (object == null) {    // null value can be viewed as empty
            return false;
        }
        if (object instanceof String) {
            return ((String) object).trim().length() != 0;
        } else {
            return true;
        }
    }

    @Override
    public boolean accepts(Criterion criterion) {
        return getClass() == criterion.getClass();
    }
}

// Stand-in for the "all" criterion of 002_com's JIDE filter copy, which calls it AllFilter (a name the 016
// family's stand-in com.jidesoft.filter.AllFilter already holds): hides no value.
package com.jidesoft.filter;

public class AllCriterion extends FilterCondition {
    public boolean matches(Object object) {
        return false;
    }

    @Override
    public boolean accepts(Criterion criterion) {
        return getClass() == criterion.getClass();
    }
}

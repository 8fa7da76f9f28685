// Stand-in for the commercial JIDE class com.jidesoft.filter.AllFilter: the "all" choice of a
// filter list; it hides nothing.
package com.jidesoft.filter;

public class AllFilter<T> extends AbstractFilter<T> {
    public boolean isValueFiltered(T value) {
        return false;
    }
}

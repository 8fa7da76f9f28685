// Stand-in for the commercial JIDE interface com.jidesoft.filter.Filter: decides which values are
// filtered out (isValueFiltered answers true for a value that is hidden).
package com.jidesoft.filter;

import java.io.Serializable;

public interface Filter<T> extends Serializable, Cloneable {
    boolean isValueFiltered(T value);
    String getName();
    void setName(String name);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    /** True if this filter hides at least everything the other one hides. */
    boolean stricterThan(Filter filter);
    void addFilterListener(FilterListener l);
    void removeFilterListener(FilterListener l);
    Object clone() throws CloneNotSupportedException;
}

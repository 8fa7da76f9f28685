// Stand-in for the commercial JIDE class com.jidesoft.filter.EmptyFilter: keeps only empty values
// (null or a blank string).
package com.jidesoft.filter;

public class EmptyFilter<T> extends AbstractFilter<T> {
    public boolean isValueFiltered(T value) {
        return !(value == null || value.toString().trim().length() == 0);
    }

    @Override
    public String getOperator() {
        return "empty";
    }
}

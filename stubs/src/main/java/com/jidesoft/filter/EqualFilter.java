// Stand-in for the commercial JIDE class com.jidesoft.filter.EqualFilter: keeps only values equal
// to its value (after the ObjectGrouper, if one is set). The comparison filters of this package
// (GreaterThanFilter and others) extend it and read the value from the field i.
package com.jidesoft.filter;

public class EqualFilter<T> extends AbstractFilter<T> {
    protected T i;

    public EqualFilter() {
    }

    public EqualFilter(T value) {
        this.i = value;
    }

    public EqualFilter(String name, T value) {
        super(name);
        this.i = value;
    }

    public T getValue() { return i; }

    public void setValue(T value) {
        this.i = value;
        fireFilterContentChanged();
    }

    @SuppressWarnings("unchecked")
    public boolean isValueFiltered(T value) {
        if (getObjectGrouper() != null) {
            value = (T) getObjectGrouper().getValue(value);
        }
        return i == null ? value != null : !i.equals(value);
    }

    @Override
    public String getOperator() {
        return "=";
    }
}

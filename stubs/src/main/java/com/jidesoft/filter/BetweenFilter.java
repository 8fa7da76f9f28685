// Stand-in for the commercial JIDE class com.jidesoft.filter.BetweenFilter: keeps the values that
// lie between value1 and value2 (both bounds included, after the ObjectGrouper if one is set).
package com.jidesoft.filter;

public class BetweenFilter<T> extends AbstractFilter<T> {
    protected T value1;
    protected T value2;

    public BetweenFilter() {
    }

    public BetweenFilter(T value1, T value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public BetweenFilter(String name, T value1, T value2) {
        super(name);
        this.value1 = value1;
        this.value2 = value2;
    }

    public T getValue1() { return value1; }
    public T getValue2() { return value2; }

    public void setValue1(T value1) {
        this.value1 = value1;
        fireFilterContentChanged();
    }

    public void setValue2(T value2) {
        this.value2 = value2;
        fireFilterContentChanged();
    }

    @SuppressWarnings("unchecked")
    public boolean isValueFiltered(T value) {
        Object v = getObjectGrouper() != null ? getObjectGrouper().getValue(value) : value;
        if (v == null) {
            return true;
        }
        if (v instanceof Number && value1 instanceof Number && value2 instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d < ((Number) value1).doubleValue() || d > ((Number) value2).doubleValue();
        }
        if (v instanceof Comparable && value1 != null && value2 != null) {
            return ((Comparable) v).compareTo(value1) < 0 || ((Comparable) v).compareTo(value2) > 0;
        }
        return true;
    }

    @Override
    public String getOperator() {
        return "between";
    }
}

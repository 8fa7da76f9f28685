package com.jidesoft.filter;

import com.jidesoft.swing.JideSwingUtilities;

/**
 * A comparison filter that allows any object with a value greater than the
 * specified value.
 *
 * @see com.jidesoft.filter.GreaterOrEqualFilter
 */
public class GreaterThanFilter<T> extends EqualFilter<T> {
    private static final long serialVersionUID = -4797239591139072461L;


    public GreaterThanFilter() {
    }

    public GreaterThanFilter(T value) {
        super(value);
    }

    public GreaterThanFilter(String key, T value) {
        super(key, value);
    }

    /**
     * Returns true so that value will be filtered if it is less than or equals to the filter object.
     *
     * @param value the object value
     * @return true if the value is less than or equals to the filter value.
     */
    @Override
    public boolean isValueFiltered(T value) {
        boolean fastjdk = FilterFactoryManager.c();
        Object grouper = getObjectGrouper();
        if (!fastjdk) {
            return grouper instanceof Number;
        }
        if (grouper != null) {
            value = (T) getObjectGrouper().getValue(value);
        }
        if (value == null) return true;
        if (value instanceof Number && i instanceof Number) {
            double valueAsDouble = ((Number) value).doubleValue();
            double filterValueAsDouble = ((Number) i).doubleValue();
            return valueAsDouble <= filterValueAsDouble;
        }
        if (value instanceof Comparable && i != null) {
            int c = ((Comparable) value).compareTo(this.i);
            return c <= 0;
        }
        if (i instanceof Comparable) {
            int c = ((Comparable) this.i).compareTo(value);
            return c > 0;
        }
        return true;
    }

    @Override
    public String getOperator() {
        return ">";
    }

    /**
     * Returns true if the given filter has a smaller or equal value and same type as this Filter. Otherwise, false.
     * <p>
     * The GreaterThanFilter only supports the case in which the value is Comparable or Number type. If it is Comparable
     * type, all Comparable type can be compared. If it is Number type, all Number type can be compared as double.
     *
     * @param filter the filter being checked.
     * @return true if all the values satisfying the given filter will also satisfy this filter, otherwise false. We
     *         call this filter stricter than the given filter. For example, a filter of "value between 2 and 4" is a
     *         stricter filter than the given filter of "value between 1 and 5" since all values between 2 and 4 are
     *         also between 1 and 5.
     */
    @Override
    public boolean stricterThan(Filter filter) {
        boolean fastjdk = FilterFactoryManager.c();
        if (!fastjdk) {
            return false;
        }
        if (getClass() != filter.getClass()) return false;
        Object filterValue = ((GreaterThanFilter) filter).getValue();
        if (filterValue instanceof Number && i instanceof Number) {
            double currentValueAsDouble = ((Number) this.i).doubleValue();
            double filterValueAsDouble = ((Number) filterValue).doubleValue();
            return currentValueAsDouble >= filterValueAsDouble;
        }
        if (filterValue instanceof Comparable && i != null) {
            int c = ((Comparable) filterValue).compareTo(this.i);
            return c <= 0;
        }
        if (i instanceof Comparable) {
            int c = ((Comparable) this.i).compareTo(filterValue);
            return c >= 0;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        boolean completejdk = FilterFactoryManager.b();
        if (completejdk) {
            return JideSwingUtilities.equals(o.getClass(), getClass(), true);
        }
        if (o == null) return false;
        if (o.getClass() != getClass()) return (false);
        return JideSwingUtilities.equals(getValue(), ((GreaterThanFilter) o).getValue(), true);
    }
}

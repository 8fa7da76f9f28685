package com.jidesoft.filter;

import com.jidesoft.swing.JideSwingUtilities;

public class LessOrEqualFilter<T> extends EqualFilter<T> {
    private static final long serialVersionUID = 2887590843759284068L;

    // decodes the operator text
    private final static String operator; static{char[]c="".toCharArray();for(int i=0,j=c.length;i< j;i++){switch(i%7){case 0:c[i]^=(char)(52^'h');break; case 1:c[i]^=(char)(52^'r');break; case 2:c[i]^=(char)(52^'\24');break; case 3:c[i]^=(char)(52^'o');break; case 4:c[i]^=(char)(52^'\24');break; case 5:c[i]^=(char)(52^'\7');break; default:c[i]^=(char)(52^'+');}}operator=new java.lang.String(c).intern();}

    public LessOrEqualFilter() {
    }

    public LessOrEqualFilter(T value) {
        super(value);
    }

    public LessOrEqualFilter(String key, T value) {
        super(key, value);
    }

    /**
     * Returns true so that value will be filtered if it is greater than the filter object.
     *
     * @param value the object value
     * @return true if the value is greater than the filter value.
     */
    @Override
    public boolean isValueFiltered(T value) {
        boolean fastjdk = FilterFactoryManager.b();
        Object grouper = getObjectGrouper();
        if (fastjdk) {
            return grouper instanceof Number;
        }
        if (grouper != null) {
            value = (T) getObjectGrouper().getValue(value);
        }
        if (value == null) return false;
        if (value instanceof Number && i instanceof Number) {
            double valueAsDouble = ((Number) value).doubleValue();
            double filterValueAsDouble = ((Number) i).doubleValue();
            return valueAsDouble > filterValueAsDouble;
        }
        if (value instanceof Comparable && i != null) {
            int c = ((Comparable) value).compareTo(this.i);
            return c > 0;
        }
        if (i instanceof Comparable) {
            int c = ((Comparable) this.i).compareTo(value);
            return c <= 0;
        }
        return true;
    }

    @Override
    public String getOperator() {
        return operator;
    }

    /**
     * Returns true if the given filter has a larger or equal value and same type as this Filter. Otherwise, false.
     * <p>
     * The LessOrEqualFilter supports the case in which the value is Comparable or Number type. If it is Number type,
     * all Number type can be compared as double.
     *
     * @param filter the filter being checked.
     * @return true if all the values satisfying the given filter will also satisfy this filter, otherwise false. We
     *         call this filter stricter than the given filter. For example, a filter of "value between 2 and 4" is a
     *         stricter filter than the given filter of "value between 1 and 5" since all values between 2 and 4 are
     *         also between 1 and 5.
     */
    @Override
    public boolean stricterThan(Filter filter) {
        boolean fastjdk = FilterFactoryManager.b();
        if (fastjdk) {
            return false;
        }
        if (getClass() != filter.getClass()) return false;
        Object filterValue = ((LessOrEqualFilter) filter).getValue();
        if (filterValue instanceof Number && i instanceof Number) {
            double currentValueAsDouble = ((Number) this.i).doubleValue();
            double filterValueAsDouble = ((Number) filterValue).doubleValue();
            return currentValueAsDouble <= filterValueAsDouble;
        }
        if (filterValue instanceof Comparable && i != null) {
            int c = ((Comparable) filterValue).compareTo(this.i);
            return c >= 0;
        }
        if (i instanceof Comparable) {
            int c = ((Comparable) this.i).compareTo(filterValue);
            return c <= 0;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        boolean completejdk = FilterFactoryManager.c();
        if (!completejdk) {
            return JideSwingUtilities.equals(o.getClass(), getClass(), true);
        }
        if (o == null) return false;
        if (o.getClass() != getClass()) return (false);
        return JideSwingUtilities.equals(getValue(), ((LessOrEqualFilter) o).getValue(), true);
    }
}

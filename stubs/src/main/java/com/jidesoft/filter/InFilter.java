// Stand-in for the commercial JIDE class com.jidesoft.filter.InFilter: keeps the values equal to one
// of its listed values (after the ObjectGrouper if one is set).
package com.jidesoft.filter;

public class InFilter<T> extends AbstractFilter<T> {
    private Object[] values;

    public InFilter() {
    }

    public InFilter(Object[] values) {
        this.values = values;
    }

    public Object[] getValues() { return values; }

    public void setValues(Object[] values) {
        this.values = values;
        fireFilterContentChanged();
    }

    public boolean isValueFiltered(T value) {
        Object v = getObjectGrouper() != null ? getObjectGrouper().getValue(value) : value;
        if (values == null) {
            return false;
        }
        for (Object o : values) {
            if (o == null ? v == null : o.equals(v)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getOperator() {
        return "in";
    }
}

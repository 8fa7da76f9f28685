// Stand-in for the commercial JIDE class com.jidesoft.filter.NotFilter: keeps exactly the values
// the wrapped filter hides.
package com.jidesoft.filter;

public class NotFilter<T> extends AbstractFilter<T> {
    private Filter<T> filter;

    public NotFilter() {
    }

    public NotFilter(Filter<T> filter) {
        this.filter = filter;
    }

    public Filter<T> getFilter() { return filter; }

    public void setFilter(Filter<T> filter) {
        this.filter = filter;
        fireFilterContentChanged();
    }

    public boolean isValueFiltered(T value) {
        return filter != null && !filter.isValueFiltered(value);
    }

    @Override
    public String getOperator() {
        return "not";
    }
}

package com.jidesoft.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A filter that holds multiple filters.
 */
public abstract class MultipleFilters extends AbstractFilter {

    private List<Filter> filters = new ArrayList<Filter>();

    private static final long serialVersionUID = -8353639906803702136L;

    public MultipleFilters() {
    }

    public MultipleFilters(Filter... filters) {
        this.filters.addAll(Arrays.asList(filters));
    }

    /**
     * Adds a filter.
     *
     * @param filter the filter.
     */
    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    /**
     * Removes a filter.
     *
     * @param filter filter.
     * @return true if the filter is in the list and is deleted. Otherwise false.
     */
    public boolean removeFilter(Filter filter) {
        return filters.remove(filter);
    }

    /**
     * Gets all the filters.
     *
     * @return all the filters.
     */
    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * Sets the filters.
     *
     * @param filters the filters.
     */
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * Clears all the filters.
     */
    public void clearFilters() {
        filters.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MultipleFilters f = (MultipleFilters) super.clone();
        boolean defaultFlow = FilterFactoryManager.isDefaultFlow();
        List<Filter> filters = getFilters();
        List<Filter> newFilters = new ArrayList<Filter>();
        for (Filter filter : filters) {
            try {
                newFilters.add((Filter) filter.clone());
            } catch (CloneNotSupportedException e) {
                throw wrapCloneException(e);
            }
            if (!defaultFlow) {
                return f;
            }
        }
        f.setFilters(newFilters);

        return f;
    }

    private static CloneNotSupportedException wrapCloneException(CloneNotSupportedException cloneNotSupportedException) {
        return cloneNotSupportedException;
    }
}

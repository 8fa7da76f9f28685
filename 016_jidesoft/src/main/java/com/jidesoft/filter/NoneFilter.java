/*
 * Filters out every value, counts itself stricter than any other filter, and, holding no state,
 * equals another instance of its exact class.
 */
package com.jidesoft.filter;

/**
 * NoneFilter is a filter that filters every value that is passed to it.
 */
public class NoneFilter<T> extends AbstractFilter<T> {
    private static final long serialVersionUID = -8375675685207615531L;

    @Override
    public boolean isValueFiltered(T value) {
        // Every input, null included, is filtered out.
        return true;
    }

    @Override
    public boolean stricterThan(Filter otherFilter) {
        return true;
    }

    @SuppressWarnings({"RedundantIfStatement"})
    @Override
    public boolean equals(Object obj) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        if (!alternateFlow && obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        return true;
    }
}

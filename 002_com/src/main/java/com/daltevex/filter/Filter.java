package com.daltevex.filter;

/**
 * A filter determines if an item should be let through or not.
 */
public interface Filter {
    /**
     * Returns true if the item is accepted.
     */
    boolean accepts(Object item);
}

/*
 * Stateless filter that rejects only the NullValue2 singleton, compared by identity; the index is
 * ignored.
 */
package com.fenvedex.core;

/**
 * Filters NULL values.
 *
 */
public final class NotNullFilter implements Filter {
    public static final Filter INSTANCE = new NotNullFilter();

    private NotNullFilter() {
        // Prevent external instantiation
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public boolean accept(int index, Value val) {
        return (val != NullValue2.INSTANCE);
    }

    @Override
    public String toString() {
        return "notNull";
    }
}

package com.fenvedex.core;

/**
 * Iterates over a range of an index.
 */
public interface IndexIterable extends Refreshable {

    /**
     * Moves to the next entry.
     * @return <code>false</code> when there are no more entries.
     */
    boolean hasMore();

    /**
     * QueryCursor calls this once the range is exhausted, then drops its reference.
     */
    @Override
    void refresh();
}

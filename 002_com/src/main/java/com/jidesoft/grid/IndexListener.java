package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;

/**
 * Listens to inserted and removed indexes.
 */
public interface IndexListener extends Criterion {
    /**
     * Notifies the listener that an index was inserted.
     *
     * @param index the inserted index
     */
    void onIndexInserted(int index);

    /**
     * Notifies the listener that an index was removed.
     *
     * @param index the removed index
     */
    void onIndexRemoved(int index);
}

package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;

/**
 * A model interface that extends {@link Criterion}.
 */
public interface GridModel extends Criterion {
    // Currently this interface doesn't have any methods.
}

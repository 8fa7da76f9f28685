package com.jidesoft.grouper;

import com.jidesoft.comparator.ComparatorOptions;
import com.jidesoft.context.ValueOptions;

/**
 * AbstractGrouper is the default implementation of the <code>Grouper</code> interface.
 */
public abstract class AbstractGrouper implements Grouper {
    /**
     * {@inheritDoc}
     */
    public ValueOptions getOptions() {
        // Null means no set of legal group values is defined.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ComparatorOptions getComparator() {
        // Null means no group-specific comparator options are supplied.
        return null;
    }
}

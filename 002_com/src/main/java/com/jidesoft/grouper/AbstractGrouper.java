package com.jidesoft.grouper;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.converter.ConverterContext;

/**
 * AbstractGrouper is the default implementation of the <code>Grouper</code> interface.
 */
public abstract class AbstractGrouper implements Grouper {
    /**
     * {@inheritDoc}
     */
    public ConverterContext getOptions() {
        // Null means no set of legal group values is defined.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ComparatorContext getComparator() {
        // Null means no group-specific comparator options are supplied.
        return null;
    }
}

package com.daltevex.selection;

/**
 * An event signaling selection changes.
 */
public interface SelectionEvent {

    /**
     * Returns the changed items.
     * <p>
     * How the selection of a changed item changed can be tested with {@link SelectionModel#contains}.
     */
    Iterable getChanges();
}

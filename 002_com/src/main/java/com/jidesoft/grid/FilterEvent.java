package com.jidesoft.grid;

import java.awt.AWTEvent;

import com.jidesoft.filter.Criterion;

/**
 * The event fired when the filter changes.
 */
public class FilterEvent extends AWTEvent {
    public FilterEvent(Object source, int id, int index, Criterion value) {
        super(source, id);
        this.index = index;
        this.value = value;
    }

    /**
     * With this constructor index stays 0 and value stays null, so listeners must allow for a null
     * criterion.
     */
    public FilterEvent(Object source, int id) {
        super(source, id);
    }

    private int index;
    private Criterion value;

    /**
     * Gets the criterion for the filter.
     *
     * @return the criterion for the filter.
     */
    public Criterion getValue() {
        return value;
    }

    /**
     * Gets the index of the filter component firing this event.
     *
     * @return the index of filter component firing this event.
     */
    public int getIndex() {
        return index;
    }
}

package com.jidesoft.combobox;

import java.util.EventObject;

/**
 * Signals a date selection processing context.
 */
public class DateSelectionEvent extends EventObject {

    /**
     * Constructs a date selection event with the specified source.
     *
     * @param source the source component, or <code>null</code>
     *               if the source is unknown
     */
    public DateSelectionEvent(Object source) {
        super(source);
    }
}

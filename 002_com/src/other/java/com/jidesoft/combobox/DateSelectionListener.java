package com.jidesoft.combobox;

import java.util.EventListener;

/**
 * Provides access to events produced by a date selection processing context.
 */

public interface DateSelectionListener extends EventListener {

    /**
     * Invoked during date selection processing.
     *
     * @param e the event
     */
    void selectionChanged(DateSelectionEvent e);
}

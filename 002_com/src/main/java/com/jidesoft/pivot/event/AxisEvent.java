package com.jidesoft.pivot.event;

import java.awt.AWTEvent;

/**
 * Event representing an axis event.
 *
 * @see AxisListener
 */
public class AxisEvent extends AWTEvent {
    /**
     * Constructs an AxisEvent object.
     * @param source  source of the event
     * @param id the created event ID
     */
    public AxisEvent(Object source, int id) {
        // The id is passed through unchanged; callers choose which id marks start, change, end or
        // cancel.
        super(source, id);
    }
}

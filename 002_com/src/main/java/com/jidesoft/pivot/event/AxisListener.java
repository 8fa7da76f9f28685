package com.jidesoft.pivot.event;

import java.util.EventListener;

/**
 * Listens to the events of an axis.
 *
 * @see AxisEvent
 */
public interface AxisListener extends EventListener {
    /**
     * Invoked when a change of an axis starts.
     *
     * @param e - the AxisEvent
     */
    void onStart(AxisEvent e);

    /**
     * Invoked when an axis changes.
     *
     * @param e - the AxisEvent
     */
    void onChange(AxisEvent e);

    /**
     * Invoked when a change of an axis ends.
     *
     * @param e - the AxisEvent
     */
    void onEnd(AxisEvent e);

    /**
     * Invoked when a change of an axis is cancelled.
     *
     * @param e - the AxisEvent
     */
    void onCancel(AxisEvent e);
}

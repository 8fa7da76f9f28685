package com.jidesoft.pivot;

import java.util.EventListener;

/**
 * PivotListener listens PivotDataModel for any event happened.
 *
 * @see PivotDataModel
 */
public interface PivotListener extends EventListener {
    /**
     * Receives each PivotEvent that the model fires to this listener.
     */
    void pivotChanged(PivotEvent e);
}

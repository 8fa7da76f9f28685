package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Adds veto hooks before an edit starts and stops, plus a notification once editing has started.
 */
public interface CellEditorEventListener extends CellEditorListener {
    /**
     * Returns true if the editing process can be started.
     *
     * @param e the event object.
     * @return true if the editing process can be started.
     */
    public boolean shouldStart(ChangeEvent e);

    public void editingStarted(ChangeEvent e);

    /**
     * Returns true if the editing process can be stopped.
     *
     * @param e the event object.
     * @return true if editing can be stopped.
     */
    public boolean canStop(ChangeEvent e);
}

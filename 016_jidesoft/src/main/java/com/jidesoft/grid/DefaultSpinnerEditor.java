/*
 * Fallback editor for a ModelEditorSpinner whose model is of no known type; it skips refreshing
 * its text field while the owning cell editor's style is 2.
 */
package com.jidesoft.grid;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class DefaultSpinnerEditor extends JSpinner.DefaultEditor {

    final ModelEditorSpinner owner;

    DefaultSpinnerEditor(ModelEditorSpinner owner, JSpinner spinner) {
        super(spinner);
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (owner.editor.getEditorStyle() != 2) {
            super.stateChanged(e);
        }
    }

}

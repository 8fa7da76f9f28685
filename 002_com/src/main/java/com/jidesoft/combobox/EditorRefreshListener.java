/*
 * Calls refresh on the given date editor for each ChangeEvent, so every state change it is
 * registered for updates the editor.
 */
package com.jidesoft.combobox;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorRefreshListener implements ChangeListener {

    final DateEditorComponent editor;

    EditorRefreshListener(DateEditorComponent editor) {
        this.editor=editor;
    }

    public void stateChanged(ChangeEvent e) {
        editor.refresh();
    }
}

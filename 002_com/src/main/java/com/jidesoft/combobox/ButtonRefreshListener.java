/*
 * Forwards each action event to the given date editor by calling its refresh method; the event's
 * contents are never read.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonRefreshListener implements ActionListener {

    final DateEditorComponent editor;

    ButtonRefreshListener(DateEditorComponent editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.refresh();
    }
}

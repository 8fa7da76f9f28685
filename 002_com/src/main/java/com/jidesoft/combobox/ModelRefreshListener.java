/*
 * Calls refresh on the given date editor for each action event; the event itself is not read.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelRefreshListener implements ActionListener {

    final DateEditorComponent editor;

    ModelRefreshListener(DateEditorComponent editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.refresh();
    }
}

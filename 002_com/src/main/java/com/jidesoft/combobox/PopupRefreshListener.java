/*
 * Each action event makes the given date editor refresh; nothing in the event is used.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupRefreshListener implements ActionListener {

    final DateEditorComponent editor;

    PopupRefreshListener(DateEditorComponent editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.refresh();
    }
}

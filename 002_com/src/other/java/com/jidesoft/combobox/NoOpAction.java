/*
 * Swing action whose actionPerformed is empty; it keeps an EditorComboBox reference but never
 * reads it.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Does nothing
 */
class NoOpAction extends AbstractAction {

    NoOpAction(EditorComboBox c) {
        combo = c;
    }

    final EditorComboBox combo;

    public void actionPerformed(ActionEvent e) {
    }
}

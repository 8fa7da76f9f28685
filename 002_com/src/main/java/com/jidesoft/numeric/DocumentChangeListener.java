/*
 * Turns text insertions and removals in an octet field's document into change notifications on the
 * owning panel.
 */
package com.jidesoft.numeric;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    final NumberField panel;

    DocumentChangeListener(NumberField panel) {
        this.panel = panel;
    }

    public void insertUpdate(DocumentEvent e) {
        panel.fireStateChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        panel.fireStateChanged();
    }

    /**
     * Attribute-only changes leave the text as it was, so no notification is sent.
     */
    public void changedUpdate(DocumentEvent e) {
        //do nothing
    }
}

/*
 * Re-evaluates the "moveRight" action after every change to the text field's document, passing
 * whether the owner judges the current text valid. Insertions, removals and attribute changes are
 * handled alike, and each one re-checks the whole text rather than only the changed part.
 */
package com.jidesoft.list;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldInputListener implements DocumentListener {

    final TextFieldList owner;

    TextFieldInputListener(TextFieldList owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.performAction("moveRight", owner.isInputValid(owner.textField.getText()));
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.performAction("moveRight", owner.isInputValid(owner.textField.getText()));
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.performAction("moveRight", owner.isInputValid(owner.textField.getText()));
    }
}

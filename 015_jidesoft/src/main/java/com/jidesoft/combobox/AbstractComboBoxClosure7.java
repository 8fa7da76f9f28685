/*
 * Swing action that calls showPopup on the object returned by AbstractComboBox.EditorComponent.a
 * for the stored editor component; the event itself is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AbstractComboBoxClosure7 extends AbstractAction
{
    AbstractComboBoxClosure7(AbstractComboBox.EditorComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    public void actionPerformed(ActionEvent e) {
        AbstractComboBox.EditorComponent.a(editorComponent).showPopup();
    }

    private final AbstractComboBox.EditorComponent editorComponent;
}

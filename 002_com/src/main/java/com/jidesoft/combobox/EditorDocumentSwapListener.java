/*
 * Keeps the editor registered on whatever document the text field currently uses: on a "document"
 * property change it adds the editor as listener to the new document and removes it from the old
 * one. Values that are not documents, such as null, are filtered out by the instanceof checks.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

class EditorDocumentSwapListener implements PropertyChangeListener {

    final ChoiceEditorModel editor;
    final AbstractEditorComboBox comboBox;

    EditorDocumentSwapListener(ChoiceEditorModel model, AbstractEditorComboBox comboBox) {
        editor = model;
        this.comboBox = comboBox;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean invalidState = ComboPopupPanel.invalidState;
        boolean isDocument = evt.getNewValue() instanceof Document;
        if (!invalidState) {
            if (isDocument) {
                ((Document) evt.getNewValue()).addDocumentListener(editor);
            }
            isDocument = evt.getOldValue() instanceof Document;
        }
        if (!isDocument) {
            return;
        }
        ((Document) evt.getOldValue()).removeDocumentListener(editor);
    }
}

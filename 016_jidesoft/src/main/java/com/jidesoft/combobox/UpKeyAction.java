/*
 * Swing action for the Up key of a ListComboBox: if the combo box is editable and its popup is
 * closed, the first press only opens the popup; otherwise it passes key code 38 and the editor
 * component to ListComboBox.access$100.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpKeyAction extends AbstractAction {
    private static final long serialVersionUID = 2472276835042794474L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    UpKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (comboBox.isEditable() && !comboBox.isPopupVisible())
            comboBox.showPopup();
        else
            // 38 = VK_UP
            ListComboBox.access$100(comboBox, editorComponent, 38);
    }
}

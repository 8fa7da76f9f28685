/*
 * Swing action for the Down key of a ListComboBox: if the combo box is editable and its popup is
 * closed, the first press only opens the popup; otherwise it passes key code 40 and the editor
 * component to ListComboBox.access$100.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownKeyAction extends AbstractAction {
    private static final long serialVersionUID = 8630117465224110953L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    DownKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (comboBox.isEditable() && !comboBox.isPopupVisible())
            comboBox.showPopup();
        else
            // 40 = VK_DOWN
            ListComboBox.access$100(comboBox, editorComponent, 40);
    }
}

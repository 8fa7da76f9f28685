/*
 * Swing action for the End key of a ListComboBox; each invocation passes key code 35 and the
 * editor component to ListComboBox.access$100, whatever the event holds and whether the popup is
 * open.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EndKeyAction extends AbstractAction {
    private static final long serialVersionUID = 5305502700089335457L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    EndKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // 35 = VK_END
        ListComboBox.access$100(comboBox, editorComponent, 35);
    }
}

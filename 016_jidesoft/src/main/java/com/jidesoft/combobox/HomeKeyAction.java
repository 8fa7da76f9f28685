/*
 * Swing action for the Home key of a ListComboBox; each invocation passes key code 36 and the
 * editor component to ListComboBox.access$100, whatever the event holds and whether the popup is
 * open.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HomeKeyAction extends AbstractAction {
    private static final long serialVersionUID = -8693235147642042528L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    HomeKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // 36 = VK_HOME
        ListComboBox.access$100(comboBox, editorComponent, 36);
    }
}

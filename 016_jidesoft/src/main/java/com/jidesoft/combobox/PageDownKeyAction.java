/*
 * Swing action for the Page Down key of a ListComboBox; each invocation passes key code 34 and the
 * editor component to ListComboBox.access$100, whatever the event holds and whether the popup is
 * open.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageDownKeyAction extends AbstractAction {
    private static final long serialVersionUID = -8556107413331623296L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    PageDownKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // 34 = VK_PAGE_DOWN
        ListComboBox.access$100(comboBox, editorComponent, 34);
    }
}

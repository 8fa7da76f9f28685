/*
 * Swing action for the Page Up key of a ListComboBox; each invocation passes key code 33 and the
 * editor component to ListComboBox.access$100, whatever the event holds and whether the popup is
 * open.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageUpKeyAction extends AbstractAction {
    private static final long serialVersionUID = -5884680403511235136L;
    final AbstractComboBox.EditorComponent editorComponent;
    final ListComboBox comboBox;

    PageUpKeyAction(ListComboBox listcombobox, AbstractComboBox.EditorComponent editorcomponent) {
        comboBox = listcombobox;
        editorComponent = editorcomponent;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // 33 = VK_PAGE_UP
        ListComboBox.access$100(comboBox, editorComponent, 33);
    }
}

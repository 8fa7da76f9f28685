/*
 * Mouse listener for a ListComboBox editor: a double click steps to the next value, as the Down
 * key does. This happens only when the editor is enabled, the combo box button is visible and
 * toggle-on-double-click is on. Triple clicks are ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListEditorDoubleClickAdapter extends MouseAdapter {
    final ListComboBox comboBox;
    final ListComboBox.ListEditorComponent editorComponent;

    ListEditorDoubleClickAdapter( ListComboBox.ListEditorComponent listeditorcomponent,  ListComboBox listcombobox) {
        editorComponent = listeditorcomponent;
        comboBox = listcombobox;
    }

    public void mouseClicked(MouseEvent mouseevent) {
        if (editorComponent.isEnabled() && comboBox.isButtonVisible() && mouseevent.getClickCount() == 2 &&
                comboBox.isToggleValueOnDoubleClick()) {
            // a double click moves to the next value, like VK_DOWN
            ListComboBox.access$100(comboBox, editorComponent, 40);
        }
    }
}

package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateFromPopupAction extends AbstractAction {
    private static final long serialVersionUID = -7149449840313602840L;
    final ExComboBox comboBox;

    UpdateFromPopupAction(ExComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An editor is required because its component is repainted afterwards. Without one, the
        // action does nothing.
        if (this.comboBox.getEditor() != null) {
            Object panel = this.comboBox.getClientProperty("ExComboBox.popupPanel");

            // The panel is found through a client property. If that property is missing or is not
            // a PopupPanel, the selection is left unchanged.
            if ((panel instanceof PopupPanel)) {
                Object item = ((PopupPanel) panel).getSelectedObject();
                this.comboBox.setSelectedItem(item);

                this.comboBox.getEditor().getEditorComponent().repaint();
            }
        }
    }
}
